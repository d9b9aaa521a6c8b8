/*
 * Gson model for share info: an error code, a message and a ShareInfo with the ids, title,
 * description, price, image, URL and circle title to share. All ShareInfo fields are strings, so
 * any of them is null when its key is missing. The result key sits in the same ShareInfo, so one
 * type serves both the share data and that flag.
 */
package com.valnorix.circle.weiquan.model;

import com.google.gson.annotations.SerializedName;

/**
 * Desc: 圈分享信息
 */
public class ShareInfoResponse {

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public ShareInfo data;

    public static class ShareInfo {

        @SerializedName("twitter_id")
        public String twitterId;

        @SerializedName("goods_id")
        public String goodsId;

        @SerializedName("share_title")
        public String shareTitle;

        @SerializedName("share_desc")
        public String shareDesc;

        /**
         * Price is a string, so it can be shown as sent without numeric parsing.
         */
        @SerializedName("share_price")
        public String sharePrice;

        @SerializedName("share_img")
        public String shareImg;

        @SerializedName("share_url")
        public String shareUrl;

        @SerializedName("share_circle_title")
        public String shareCircleTitle;

        // fenxiao/spGoodsAdd_v2 success flag (supplier UpdateGoodsCallback)
        @SerializedName("result")
        public String result;
    }
}
