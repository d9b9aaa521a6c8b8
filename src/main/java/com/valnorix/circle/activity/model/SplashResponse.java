package com.valnorix.circle.activity.model;

import java.io.Serializable;

import com.valnorix.core.annotation.JsonField;

public class SplashResponse implements Serializable {
    @JsonField(name = "data")
    public SplashInfo data;

    public static class SplashInfo {
        @JsonField(name = "begin_time")
        public long beginTime;
        @JsonField(name = "end_time")
        public long endTime;
        @JsonField(name = "mls_url")
        public String mlsUrl;
        @JsonField(name = "pic_url")
        public String picUrl;
        @JsonField(name = "skip_button")
        public int skipButton;
    }
}
