package com.valnorix.circle.weiquan.model;

import com.valnorix.json.annotation.JsonField;

public class FeedMessageResponse {

    /**
     * Reuses FeedResponse.FeedMessage; the status comes under key r, not error_code.
     */
    @JsonField(name = "data")
    public FeedResponse.FeedMessage data;

    @JsonField(name = "r")
    public String result;
}
