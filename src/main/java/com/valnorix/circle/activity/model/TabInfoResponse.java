/*
 * Gson model of the tab list that MainPresenter reads. Each tab has a name, a pic URL used as its
 * default icon and a pic_back URL used for the other state, listed in tab order.
 */
package com.valnorix.circle.activity.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TabInfoResponse {
    @SerializedName("data")
    public TabInfoData data;

    public static class TabInfoData {
        @SerializedName("list")
        public List<TabItem> tabs;

        public static class TabItem {
            @SerializedName("name")
            public String name;
            @SerializedName("pic")
            public String pic;
            @SerializedName("pic_back")
            public String picBack;
        }
    }
}
