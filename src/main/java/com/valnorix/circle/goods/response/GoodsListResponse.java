/*
 * Gson model of a goods list reply: data holds one page of items with a total count, and r carries
 * a message string.
 */
package com.valnorix.circle.goods.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsListResponse {

    @SerializedName("data")
    public GoodsPage data;

    @SerializedName("r")
    public String responseMessage;

    /**
     * totalNum is the server's total and is separate from the size of list. Gson leaves it at 0
     * when the field is absent.
     */
    public static class GoodsPage {
        @SerializedName("list")
        public List<GoodsItem> list;

        @SerializedName("total_num")
        public int totalNum;
    }

    /**
     * One goods entry, carrying sharing texts, identifiers, price, images, sales and stock figures
     * for display.
     */
    public static class GoodsItem {
        @SerializedName("share_title")
        public String shareTitle;

        @SerializedName("share_desc")
        public String shareDesc;

        @SerializedName("share_img")
        public String shareImg;

        @SerializedName("share_circle_title")
        public String shareCircleTitle;

        @SerializedName("share_url")
        public String shareUrl;

        @SerializedName("twitter_id")
        public String twitterId;

        @SerializedName("goods_id")
        public String goodsId;

        @SerializedName("shop_id")
        public String shopId;

        /**
         * Price is declared as a string, so arithmetic on it needs parsing first.
         */
        @SerializedName("goods_price")
        public String goodsPrice;

        @SerializedName("goods_img")
        public String goodsImg;

        @SerializedName("goods_face_img")
        public String goodsFaceImg;

        @SerializedName("goods_title")
        public String goodsTitle;

        /**
         * Sale count and stock are declared as strings, so they must be parsed before use as
         * numbers.
         */
        @SerializedName("sale_num")
        public String saleNum;

        @SerializedName("repertory")
        public String repertory;

        /**
         * mark is a plain int whose values are not interpreted here. It defaults to 0 when absent.
         */
        @SerializedName("mark")
        public int mark;

        // 当前商品利润
        @SerializedName("profit")
        public String profit;

        /**
         * An int status that stays 0 when absent; nothing here gives meaning to its values.
         */
        @SerializedName("sp_goods_status")
        public int spGoodsStatus;
    }
}
