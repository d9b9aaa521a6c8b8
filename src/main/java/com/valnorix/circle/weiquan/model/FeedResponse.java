/*
 * Gson model for a page of circle feed: an error code, a message and a FeedPage with the message
 * list, a trace string and a loop interval. Each FeedMessage carries the author's UserProfile,
 * title and text, like and reply counts, a publish time and a highlight int. It also has three
 * media shapes, goods, a picture list and a common link, each under its own JSON key. Two
 * transient fields on FeedMessage are skipped by Gson and hold their defaults after parsing.
 */
package com.valnorix.circle.weiquan.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Desc: 圈动态
 */
public class FeedResponse {

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public FeedPage data;

    public static class FeedPage {

        /**
         * Null, not empty, when the list key is missing, so iterate only after a null check.
         */
        @SerializedName("list")
        public List<FeedMessage> list;

        @SerializedName("trace")
        public String trace;

        /**
         * Int read as sent; it is 0 when the reply has no circle_loop_interval key.
         */
        @SerializedName("circle_loop_interval")
        public int circleLoopInterval;
    }

    public static class FeedMessage {

        @SerializedName("id")
        public long id; // feed index id

        @SerializedName("msg_id")
        public long msgId; // feed message id

        /**
         * Author data; getAvatar on it gives the first non-empty of the three avatar fields.
         */
        @SerializedName("uinfo")
        public UserProfile uinfo;

        @SerializedName("msg_type")
        public String msgType;

        @SerializedName("msg_title")
        public String msgTitle;

        @SerializedName("msg_text")
        public String msgText;

        @SerializedName("like_status")
        public int likeStatus;

        @SerializedName("count_like")
        public int countLike;

        @SerializedName("count_reply")
        public int countReply;

        @SerializedName("publish_time")
        public long publishTime;

        /**
         * Each media shape has a separate key, and those absent from the JSON stay null, so
         * readers must check each one before use.
         */
        @SerializedName("multimedia_goods")
        public MultimediaGoods multimediaGoods;

        /**
         * Text-with-pictures media arrives as a list of ImageInfo, one entry per picture, each
         * with its own size.
         */
        @SerializedName("multimedia_textpic")
        public List<ImageInfo> multimediaTextpic;

        @SerializedName("multimedia_commonlink")
        public CommonLink multimediaCommonlink;

        @SerializedName("highlight")
        public int highlight;

        /**
         * Transient, unlike the fields above, and has no JSON key.
         */
        public transient int extraCount;

        /**
         * Also transient: Gson skips transient fields in both directions by default, so after
         * parsing this is null and extraCount is 0 until code sets them.
         */
        public transient String extraText;
    }

    public static class MultimediaGoods {

        @SerializedName("twitter_id")
        public String twitterId;
        @SerializedName("goods_img")
        public String goodsImg;
        @SerializedName("goods_title")
        public String goodsTitle;
        @SerializedName("goods_price")
        public String goodsPrice;
        /**
         * Sizes are ints, so an absent key gives 0, and a width-to-height ratio would then divide
         * by zero.
         */
        @SerializedName("img_width")
        public int imgWidth;
        @SerializedName("img_height")
        public int imgHeight;
        @SerializedName("r")
        public String result;

        /**
         * Kept as the raw string sent, not a boolean.
         */
        @SerializedName("is_doota")
        public String isDoota;

    }

    public static class ImageInfo {

        /**
         * Per-picture size as ints, 0 when the key is missing.
         */
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
        @SerializedName("picurl")
        public String picUrl;
    }

    /**
     * Link card media: a target link, a picture and description text, all strings and null when
     * absent.
     */
    public static class CommonLink {

        @SerializedName("link")
        public String link;
        @SerializedName("pic")
        public String pic;
        @SerializedName("desc")
        public String desc;
    }
}
