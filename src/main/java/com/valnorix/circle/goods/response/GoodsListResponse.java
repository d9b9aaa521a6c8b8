package com.valnorix.circle.goods.response;

import com.valnorix.json.annotation.JsonField;

import java.util.List;

/**
 * One page of goods: data.list with data.total_num, plus the "r" message string.
 */
public class GoodsListResponse {

    @JsonField(value = "data")
    public GoodsPage data;

    @JsonField(value = "r")
    public String responseMessage;

    public static class GoodsPage {
        @JsonField(value = "list")
        public List<GoodsItem> list;

        @JsonField(value = "total_num")
        public int totalNum;
    }

    public static class GoodsItem {
        @JsonField(value = "share_title")
        public String shareTitle;

        @JsonField(value = "share_desc")
        public String shareDesc;

        @JsonField(value = "share_img")
        public String shareImg;

        @JsonField(value = "share_circle_title")
        public String shareCircleTitle;

        @JsonField(value = "share_url")
        public String shareUrl;

        @JsonField(value = "twitter_id")
        public String twitterId;

        @JsonField(value = "goods_id")
        public String goodsId;

        @JsonField(value = "shop_id")
        public String shopId;

        /**
         * Price, sale count, repertory and profit arrive as strings, so parse them before any
         * arithmetic.
         */
        @JsonField(value = "goods_price")
        public String goodsPrice;

        @JsonField(value = "goods_img")
        public String goodsImg;

        @JsonField(value = "goods_face_img")
        public String goodsFaceImg;

        @JsonField(value = "goods_title")
        public String goodsTitle;

        @JsonField(value = "sale_num")
        public String saleNum;

        @JsonField(value = "repertory")
        public String repertory;

        /**
         * mark and sp_goods_status are the only integer fields of an item.
         */
        @JsonField(value = "mark")
        public int mark;

        // 当前商品利润
        @JsonField(value = "profit")
        public String profit;

        @JsonField(value = "sp_goods_status")
        public int spGoodsStatus;
    }
}
