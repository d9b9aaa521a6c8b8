/*
 * Gson model of the splash response. Both levels are Serializable, so the whole object can travel
 * as a single Intent or Bundle extra.
 */
package com.valnorix.circle.activity.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SplashResponse implements Serializable {
    @SerializedName("data")
    public SplashInfo data;

    public static class SplashInfo implements Serializable {
        @SerializedName("begin_time")
        public long startTime;
        @SerializedName("end_time")
        public long endTime;
        @SerializedName("mls_url")
        public String link;
        @SerializedName("pic_url")
        public String imageUrl;
        @SerializedName("skip_button")
        public int skipButton;
    }
}
