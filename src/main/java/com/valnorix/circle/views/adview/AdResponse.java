package com.valnorix.circle.views.adview;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * JSON shape: data.list holds items with img_url and href, mapped by the SerializedName names.
 */
public class AdResponse implements Serializable {
    @SerializedName("data")
    public AdListData data;

    public class AdItemData implements Serializable {
        @SerializedName("img_url")
        public String imgUrl;
        @SerializedName("href")
        public String href;
    }

    public class AdListData implements Serializable {
        @SerializedName("list")
        public List<AdItemData> items;
    }
}
