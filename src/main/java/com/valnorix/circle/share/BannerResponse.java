package com.valnorix.circle.share;

import com.valnorix.json.annotation.JsonField;

public class BannerResponse {
    @JsonField(name = "data")
    public BannerItem data;

    public static class BannerItem {
        @JsonField(name = "img_url")
        public String imageUrl;
        @JsonField(name = "href")
        public String linkUrl;
        @JsonField(name = "is_Show")
        public int isShow;
    }
}
