/*
 * Gson model for share content in three variants of the same texts: the plain share_* fields, the
 * share_circle_* fields and the share_qr_* fields. It also holds the goods image, title and price,
 * a share image, twitter_id and mark.
 */
package com.valnorix.circle.share;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    @SerializedName("share_title")
    public String shareTitle;
    @SerializedName("share_desc")
    public String shareDesc;
    @SerializedName("share_url")
    public String shareUrl;
    @SerializedName("goods_face_img")
    public String goodsFaceImg;
    @SerializedName("goods_title")
    public String goodsTitle;
    @SerializedName("goods_price")
    public String goodsPrice;
    @SerializedName("share_img")
    public String shareImg;
    /**
     * The circle variant has its own title, description and URL, separate from the plain share
     * fields.
     */
    @SerializedName("share_circle_title")
    public String shareCircleTitle;
    @SerializedName("share_circle_desc")
    public String shareCircleDesc;
    @SerializedName("share_circle_url")
    public String shareCircleUrl;
    /**
     * The QR variant has two titles, plus a description and URL.
     */
    @SerializedName("share_qr_title")
    public String shareQrTitle;
    @SerializedName("share_qr_circle_title")
    public String shareQrCircleTitle;
    @SerializedName("share_qr_desc")
    public String shareQrDesc;
    @SerializedName("share_qr_url")
    public String shareQrUrl;
    @SerializedName("twitter_id")
    public String twitterId;
    @SerializedName("mark")
    public String mark;
}
