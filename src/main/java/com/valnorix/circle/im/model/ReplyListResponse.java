package com.valnorix.circle.im.model;

import com.valnorix.json.annotation.JsonField;

import java.util.List;

/**
 * Replies under data.datas, each an id with its text content.
 */
public class ReplyListResponse {

    @JsonField(name = "data")
    public ReplyData data;

    public static class ReplyData {
        @JsonField(name = "datas")
        public List<ReplyItem> datas;
    }

    public static class ReplyItem {
        @JsonField(name = "reply_id")
        public String replyId;

        @JsonField(name = "content")
        public String content;
    }
}
