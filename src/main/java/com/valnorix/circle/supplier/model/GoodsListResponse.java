/*
 * Gson target for a goods list, where "r" carries a result string and "data" holds total_num
 * beside the list of items.
 */
package com.valnorix.circle.supplier.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsListResponse {
    @SerializedName("data")
    public GoodsListData data;

    @SerializedName("r")
    public String result;


    public static class GoodsListData {
        /**
         * Server-reported total, kept apart from the list, so it need not equal items.size().
         */
        @SerializedName("total_num")
        public int total;

        @SerializedName("list")
        public List<GoodsItem> items;

    }

    public static class GoodsItem {

        @SerializedName("goods_id")
        public String goodsId;

        @SerializedName("goods_img")
        public String imageUrl;

        @SerializedName("goods_title")
        public String title;

        @SerializedName("twitter_id")
        public String twitterId;

        /**
         * Numeric keys use mixed types: repertory is an int, the price and profit bounds are
         * floats, and sale_num is a string.
         */
        @SerializedName("repertory")
        public int stock;

        @SerializedName("base_price")
        public float basePrice;

        @SerializedName("profit_min")
        public float profitMin;

        @SerializedName("profit_max")
        public float profitMax;

        @SerializedName("sale_num")
        public String saleNum;
    }
}
