/*
 * Holds one goods item's share title, circle title, description, link, image, goods title and
 * price, all as strings. Gson maps each field from its snake_case key.
 */
package com.valnorix.circle.share;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoodsShareInfo implements Serializable {
    /**
     * The only constructor takes every field in declared order. With no no-arg constructor, Gson
     * creates instances without running it, so any missing key stays null.
     */
    public GoodsShareInfo(String shareTitle, String shareCircleTitle,
                          String shareDesc, String shareUrl, String goodsImg,
                          String goodsTitle, String goodsPrice) {
        this.shareTitle = shareTitle;
        this.shareCircleTitle = shareCircleTitle;
        this.shareDesc = shareDesc;
        this.shareUrl = shareUrl;
        this.goodsImg = goodsImg;
        this.goodsTitle = goodsTitle;
        this.goodsPrice = goodsPrice;
    }

    @SerializedName("share_title")
    public String shareTitle;
    @SerializedName("share_circle_title")
    public String shareCircleTitle;
    @SerializedName("share_desc")
    public String shareDesc;
    @SerializedName("share_url")
    public String shareUrl;
    @SerializedName("goods_img")
    public String goodsImg;
    @SerializedName("goods_title")
    public String goodsTitle;
    @SerializedName("goods_price")
    public String goodsPrice;
}
