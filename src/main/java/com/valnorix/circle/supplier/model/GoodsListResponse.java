package com.valnorix.circle.supplier.model;

import com.valnorix.json.annotation.JsonField;

import java.util.List;

public class GoodsListResponse {
    @JsonField(name = "data")
    public GoodsListData data;

    /**
     * The result flag comes under the short key r, as a string.
     */
    @JsonField(name = "r")
    public String result;


    public static class GoodsListData {
        @JsonField(name = "total_num")
        public int total;

        @JsonField(name = "list")
        public List<GoodsItem> items;

    }

    /**
     * Price and profit range are floats here, while SkuInfo keeps its profit bounds as ints and
     * its price as a string. saleNum is a string.
     */
    public static class GoodsItem {

        @JsonField(name = "goods_id")
        public String goodsId;

        @JsonField(name = "goods_img")
        public String imageUrl;

        @JsonField(name = "goods_title")
        public String title;

        @JsonField(name = "twitter_id")
        public String twitterId;

        @JsonField(name = "repertory")
        public int stock;

        @JsonField(name = "base_price")
        public float basePrice;

        @JsonField(name = "profit_min")
        public float profitMin;

        @JsonField(name = "profit_max")
        public float profitMax;

        @JsonField(name = "sale_num")
        public String saleNum;
    }
}
