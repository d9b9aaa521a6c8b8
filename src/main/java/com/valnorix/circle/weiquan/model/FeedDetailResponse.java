package com.valnorix.circle.weiquan.model;

import com.valnorix.json.annotation.JsonField;

/**
 * Desc: 动态详情返回
 */
public class FeedDetailResponse {

    @JsonField(name = "error_code")
    public int errorCode;

    @JsonField(name = "message")
    public String message;

    /**
     * Same FeedMessage type as the feed list entries, here for one message.
     */
    @JsonField(name = "data")
    public FeedResponse.FeedMessage data;
}
