package com.valnorix.circle.views.adview;

import com.valnorix.json.annotation.JsonField;

import java.io.Serializable;
import java.util.List;

/**
 * JSON shape: data.list holds items with img_url and href, mapped by the JsonField names.
 */
public class AdResponse implements Serializable {
    @JsonField(name = "data")
    public AdListData data;

    public class AdItemData implements Serializable {
        @JsonField(name = "img_url")
        public String imgUrl;
        @JsonField(name = "href")
        public String href;
    }

    public class AdListData implements Serializable {
        @JsonField(name = "list")
        public List<AdItemData> items;
    }
}
