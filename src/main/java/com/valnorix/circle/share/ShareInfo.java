package com.valnorix.circle.share;

import com.valnorix.json.annotation.JsonField;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    @JsonField(name="share_title")
    public String shareTitle;
    @JsonField(name="share_desc")
    public String shareDesc;
    @JsonField(name="share_url")
    public String shareUrl;
    @JsonField(name="goods_face_img")
    public String goodsFaceImg;
    @JsonField(name="goods_title")
    public String goodsTitle;
    @JsonField(name="goods_price")
    public String goodsPrice;
    @JsonField(name="share_img")
    public String shareImg;
    @JsonField(name="share_circle_title")
    public String shareCircleTitle;
    @JsonField(name="share_circle_desc")
    public String shareCircleDesc;
    @JsonField(name="share_circle_url")
    public String shareCircleUrl;
    @JsonField(name="share_qr_title")
    public String shareQrTitle;
    @JsonField(name="share_qr_circle_title")
    public String shareQrCircleTitle;
    @JsonField(name="share_qr_desc")
    public String shareQrDesc;
    @JsonField(name="share_qr_url")
    public String shareQrUrl;
    @JsonField(name="twitter_id")
    public String twitterId;
    @JsonField(name="mark")
    public String mark;
}
