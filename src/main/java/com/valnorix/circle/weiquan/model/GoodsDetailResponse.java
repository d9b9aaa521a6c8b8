package com.valnorix.circle.weiquan.model;

import com.valnorix.json.annotation.JsonField;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 商品信息
 */
public class GoodsDetailResponse {

    @JsonField(name = "error_code")
    public int errorCode;

    @JsonField(name = "data")
    public GoodsDetail data;

    public static class GoodsDetail {

        /**
         * Typed as ArrayList while the other lists use List; callers may depend on the concrete
         * type.
         */
        @JsonField(name = "goods_img")
        public ArrayList<String> goodsImg;
        @JsonField(name = "sku")
        public List<GoodsSku> sku;
        @JsonField(name = "goods_desc")
        public String goodsDesc;
        @JsonField(name = "goods_detail")
        public String goodsDetail;
        @JsonField(name = "freight_list")
        public List<GoodsFreight> freightList;
        @JsonField(name = "goods_status")
        public int goodsStatus;
    }

    /**
     * Price and stock arrive as strings; parse them before any arithmetic.
     */
    public static class GoodsSku {

        @JsonField(name = "sku_id")
        public String skuId;
        @JsonField(name = "name")
        public String name;
        @JsonField(name = "price")
        public String price;
        @JsonField(name = "repertory")
        public String repertory; //库存

        /**
         * Prints the JSON key names, such as sku_id, not the Java field names.
         */
        @Override
        public String toString() {
            return "Sku [sku_id=" + skuId + ", name=" + name + ", price=" + price + ", repertory=" + repertory + "]";
        }
    }

    /**
     * isSelected is an int flag. TemplateListResponse reuses this type, so changes affect both
     * responses.
     */
    public static class GoodsFreight {

        @JsonField(name = "is_selected")
        public int isSelected;
        @JsonField(name = "template_id")
        public String templateId;
        @JsonField(name = "template_name")
        public String templateName;
    }
}
