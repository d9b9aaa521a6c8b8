/*
 * Gson mapping for reply entries listed under data.datas, each with a string reply_id and its
 * content text.
 */
package com.valnorix.circle.im.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReplyListResponse {

    @SerializedName("data")
    public ReplyData data;

    public static class ReplyData {
        @SerializedName("datas")
        public List<ReplyItem> datas;
    }

    public static class ReplyItem {
        @SerializedName("reply_id")
        public String replyId;

        @SerializedName("content")
        public String content;
    }
}
