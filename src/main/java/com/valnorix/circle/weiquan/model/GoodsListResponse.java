/*
 * Gson model for a goods list reply: a result string under key r and a GoodsList wrapping
 * GoodsItem entries, each with id, title, image and price as strings.
 */
package com.valnorix.circle.weiquan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Desc: 商品列表返回
 */
public class GoodsListResponse {

    @SerializedName("r")
    public String result;

    @SerializedName("data")
    public GoodsList data;

    public class GoodsList {

        @SerializedName("list")
        public List<GoodsItem> list;
    }

    /**
     * GoodsItem is Serializable, so single items can go into a Bundle; the GoodsList wrapper is
     * not.
     */
    public static class GoodsItem implements Serializable {

        @SerializedName("goods_id")
        public String goodsId;

        @SerializedName("goods_title")
        public String goodsTitle;

        @SerializedName("goods_img")
        public String goodsImg;

        @SerializedName("goods_price")
        public String goodsPrice;
    }
}
