package com.valnorix.circle.profile.data;

import com.valnorix.json.annotation.JsonField;

import java.util.List;

/**
 * The nested classes are inner, not static, so creating one needs an enclosing BannerResponse.
 */
public class BannerResponse {
    @JsonField(name = "data")
    public BannerData data;

    public class BannerData {
        @JsonField(name = "share")
        public ShareInfo share;
        @JsonField(name = "banner")
        public String banner;
        @JsonField(name = "redirect")
        public String redirect;
        /**
         * item is a list of entries with rank, name, status, pic and link.
         */
        @JsonField(name = "item")
        public List<ItemInfo> item;
    }

    public class ShareInfo {
        @JsonField(name = "title")
        public String title;
        @JsonField(name = "text")
        public String text;
        @JsonField(name = "pic")
        public String pic;
        @JsonField(name = "url")
        public String url;
    }

    public class ItemInfo {
        @JsonField(name = "rank")
        public int rank;
        @JsonField(name = "name")
        public String name;
        @JsonField(name = "status")
        public int status;
        @JsonField(name = "pic")
        public String pic;
        @JsonField(name = "link")
        public String link;
    }
}
