/*
 * Gson model of a banner payload whose data object nests share details, banner and redirect
 * strings, and a list of ranked items. The nested classes mirror the JSON structure, and each
 * field maps to its JSON key through SerializedName.
 */
package com.valnorix.circle.profile.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerResponse {
    @SerializedName("data")
    public BannerData data;

    public class BannerData {
        @SerializedName("share")
        public ShareInfo share;
        @SerializedName("banner")
        public String banner;
        @SerializedName("redirect")
        public String redirect;
        @SerializedName("item")
        public List<ItemInfo> item;
    }

    public class ShareInfo {
        @SerializedName("title")
        public String title;
        @SerializedName("text")
        public String text;
        @SerializedName("pic")
        public String pic;
        @SerializedName("url")
        public String url;
    }

    public class ItemInfo {
        /**
         * rank and status are read as ints, so Gson fails if either key holds a non-numeric value.
         */
        @SerializedName("rank")
        public int rank;
        @SerializedName("name")
        public String name;
        @SerializedName("status")
        public int status;
        @SerializedName("pic")
        public String pic;
        @SerializedName("link")
        public String link;
    }
}
