package com.valnorix.circle.weiquan.model;

import com.valnorix.json.annotation.JsonField;

/**
 * Desc: 圈分享信息
 */
public class ShareInfoResponse {

    @JsonField(name = "error_code")
    public int errorCode;

    /**
     * Unlike CircleInfoResponse, this envelope also carries a message string.
     */
    @JsonField(name = "message")
    public String message;

    @JsonField(name = "data")
    public ShareInfo data;

    /**
     * Every share field is a string, price included, so no numeric parsing happens here.
     */
    public static class ShareInfo {

        @JsonField(name = "twitter_id")
        public String twitterId;

        @JsonField(name = "goods_id")
        public String goodsId;

        @JsonField(name = "share_title")
        public String shareTitle;

        @JsonField(name = "share_desc")
        public String shareDesc;

        @JsonField(name = "share_price")
        public String sharePrice;

        @JsonField(name = "share_img")
        public String shareImg;

        @JsonField(name = "share_url")
        public String shareUrl;

        @JsonField(name = "share_circle_title")
        public String shareCircleTitle;

        // fenxiao/spGoodsAdd_v2 success flag (supplier UpdateGoodsCallback)
        @JsonField(name = "result")
        public String result;
    }
}
