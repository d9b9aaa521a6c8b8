package com.valnorix.circle.activity.model;

import java.util.List;

import com.valnorix.json.annotation.JsonField;

public class TabInfoResponse {
    @JsonField(name = "data")
    public TabInfoData data;

    public static class TabInfoData {
        @JsonField(name = "list")
        public List<TabItem> tabs;

        public static class TabItem {
            @JsonField(name = "name")
            public String name;
            @JsonField(name = "pic")
            public String pic;
            @JsonField(name = "pic_back")
            public String picBack;
        }
    }
}
