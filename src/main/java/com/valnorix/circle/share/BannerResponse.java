/*
 * Gson model for a banner reply whose data holds one item with an image URL, a link URL and an
 * is_Show integer flag.
 */
package com.valnorix.circle.share;

import com.google.gson.annotations.SerializedName;

public class BannerResponse {
    @SerializedName("data")
    public BannerItem data;

    public static class BannerItem {
        @SerializedName("img_url")
        public String imageUrl;
        @SerializedName("href")
        public String linkUrl;
        @SerializedName("is_Show")
        public int isShow;
    }
}
