package com.valnorix.circle.wxpay.model;

import com.valnorix.json.annotation.JsonField;

public class PayResponse {
    @JsonField(name = "error_code")
    public int errorCode;

    @JsonField(name = "message")
    public String message;

    @JsonField(name = "data")
    public PayInfo data;

    public static class PayInfo {
        @JsonField(name = "url")
        public String url;

        @JsonField(name = "title")
        public String title;

        @JsonField(name = "content")
        public String content;

        /**
         * Image used for the share thumbnail, read from the "img" key.
         */
        @JsonField(name = "img")
        public String imageUrl;
    }
}
