package com.valnorix.circle.weiquan.model;

import com.valnorix.json.annotation.JsonField;

import java.io.Serializable;
import java.util.List;

/**
 * Desc: 商品列表返回
 */
public class GoodsListResponse {

    @JsonField(name = "r")
    public String result;

    @JsonField(name = "data")
    public GoodsList data;

    /**
     * Non-static inner class; creating one needs an enclosing GoodsListResponse instance.
     */
    public class GoodsList {

        @JsonField(name = "list")
        public List<GoodsItem> list;
    }

    /**
     * Static and Serializable, unlike GoodsList, so it can be passed on alone.
     */
    public static class GoodsItem implements Serializable {

        @JsonField(name = "goods_id")
        public String goodsId;

        @JsonField(name = "goods_title")
        public String goodsTitle;

        @JsonField(name = "goods_img")
        public String goodsImg;

        @JsonField(name = "goods_price")
        public String goodsPrice;
    }
}
