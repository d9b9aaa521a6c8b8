package com.valnorix.circle.weiquan.model;

import com.valnorix.json.annotation.JsonField;
import com.valnorix.json.annotation.NotSerialized;

import java.util.List;

/**
 * Desc: 圈动态
 */
public class FeedResponse {

    @JsonField(name = "error_code")
    public int errorCode;

    @JsonField(name = "message")
    public String message;

    @JsonField(name = "data")
    public FeedPage data;

    public static class FeedPage {

        @JsonField(name = "list")
        public List<FeedMessage> list;

        @JsonField(name = "trace")
        public String trace;

        @JsonField(name = "circle_loop_interval")
        public int circleLoopInterval;
    }

    /**
     * Shared by the feed list, FeedMessageResponse and FeedDetailResponse, so field changes reach
     * all three.
     */
    public static class FeedMessage {

        @JsonField(name = "id")
        public long id; // feed index id

        @JsonField(name = "msg_id")
        public long msgId; // feed message id

        @JsonField(name = "uinfo")
        public UserProfile uinfo;

        @JsonField(name = "msg_type")
        public String msgType;

        @JsonField(name = "msg_title")
        public String msgTitle;

        @JsonField(name = "msg_text")
        public String msgText;

        @JsonField(name = "like_status")
        public int likeStatus;

        @JsonField(name = "count_like")
        public int countLike;

        @JsonField(name = "count_reply")
        public int countReply;

        @JsonField(name = "publish_time")
        public long publishTime;

        /**
         * Any multimedia field missing from the JSON stays at its default of null.
         */
        @JsonField(name = "multimedia_goods")
        public MultimediaGoods multimediaGoods;

        @JsonField(name = "multimedia_textpic")
        public List<ImageInfo> multimediaTextpic;

        @JsonField(name = "multimedia_commonlink")
        public CommonLink multimediaCommonlink;

        @JsonField(name = "highlight")
        public int highlight;

        /**
         * Marked NotSerialized, unlike the fields above, and has no JSON key.
         */
        @NotSerialized
        public int extraCount;

        @NotSerialized
        public String extraText;
    }

    public static class MultimediaGoods {

        @JsonField(name = "twitter_id")
        public String twitterId;
        @JsonField(name = "goods_img")
        public String goodsImg;
        @JsonField(name = "goods_title")
        public String goodsTitle;
        @JsonField(name = "goods_price")
        public String goodsPrice;
        /**
         * Width and height default to 0 when the JSON omits them; guard before dividing by either.
         */
        @JsonField(name = "img_width")
        public int imgWidth;
        @JsonField(name = "img_height")
        public int imgHeight;
        @JsonField(name = "r")
        public String result;

        /**
         * A string, not an int flag like highlight.
         */
        @JsonField(name = "is_doota")
        public String isDoota;

    }

    public static class ImageInfo {

        /**
         * Defaults to 0 when missing; check before computing an aspect ratio.
         */
        @JsonField(name = "width")
        public int width;
        @JsonField(name = "height")
        public int height;
        @JsonField(name = "picurl")
        public String picUrl;
    }

    public static class CommonLink {

        @JsonField(name = "link")
        public String link;
        @JsonField(name = "pic")
        public String pic;
        @JsonField(name = "desc")
        public String desc;
    }
}
