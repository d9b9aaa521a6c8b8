package com.valnorix.circle.share;

import com.valnorix.json.annotation.JsonField;

import java.io.Serializable;

public class GoodsShareInfo implements Serializable {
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

    @JsonField(name = "share_title")
    public String shareTitle;
    @JsonField(name = "share_circle_title")
    public String shareCircleTitle;
    @JsonField(name = "share_desc")
    public String shareDesc;
    @JsonField(name = "share_url")
    public String shareUrl;
    @JsonField(name = "goods_img")
    public String goodsImg;
    @JsonField(name = "goods_title")
    public String goodsTitle;
    @JsonField(name = "goods_price")
    public String goodsPrice;
}
