package com.valnorix.circle.activity.model;

import java.io.Serializable;

import com.valnorix.json.annotation.JsonField;

public class SplashResponse implements Serializable {
    @JsonField(name = "data")
    public SplashInfo data;

    public static class SplashInfo implements Serializable {
        @JsonField(name = "begin_time")
        public long startTime;
        @JsonField(name = "end_time")
        public long endTime;
        @JsonField(name = "mls_url")
        public String link;
        @JsonField(name = "pic_url")
        public String imageUrl;
        @JsonField(name = "skip_button")
        public int skipButton;
    }
}
