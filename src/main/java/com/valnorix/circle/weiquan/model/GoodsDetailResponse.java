/*
 * Gson model for a goods detail reply: image URLs, SKUs, description and detail text, freight
 * templates and a status int. GoodsFreight is also the element type of TemplateListResponse, so
 * both replies share one shape.
 */
package com.valnorix.circle.weiquan.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 商品信息
 */
public class GoodsDetailResponse {

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("data")
    public GoodsDetail data;

    public static class GoodsDetail {

        /**
         * Declared as ArrayList, so Gson builds an ArrayList and callers can use that type
         * directly without copying.
         */
        @SerializedName("goods_img")
        public ArrayList<String> goodsImg;
        @SerializedName("sku")
        public List<GoodsSku> sku;
        @SerializedName("goods_desc")
        public String goodsDesc;
        @SerializedName("goods_detail")
        public String goodsDetail;
        @SerializedName("freight_list")
        public List<GoodsFreight> freightList;
        @SerializedName("goods_status")
        public int goodsStatus;
    }

    public static class GoodsSku {

        @SerializedName("sku_id")
        public String skuId;
        @SerializedName("name")
        public String name;
        /**
         * Price and stock are strings as sent, so any arithmetic needs parsing first.
         */
        @SerializedName("price")
        public String price;
        @SerializedName("repertory")
        public String repertory; //库存

        /**
         * Prints all four fields for debugging, with a null printed as "null", e.g. Sku [sku_id=1,
         * name=null, price=9.9, repertory=5].
         */
        @Override
        public String toString() {
            return "Sku [sku_id=" + skuId + ", name=" + name + ", price=" + price + ", repertory=" + repertory + "]";
        }
    }

    public static class GoodsFreight {

        /**
         * Selection is kept as an int as sent, 0 when the key is missing.
         */
        @SerializedName("is_selected")
        public int isSelected;
        @SerializedName("template_id")
        public String templateId;
        @SerializedName("template_name")
        public String templateName;
    }
}
