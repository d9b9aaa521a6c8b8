/*
 * Gson holder whose data carries one int, highlight_new, which is 0 when that key is absent.
 */
package com.valnorix.circle.weiquan.model;

import com.google.gson.annotations.SerializedName;

public class HighlightResponse {

    @SerializedName("data")
    public HighlightData data;

    public class HighlightData {

        @SerializedName("highlight_new")
        public int highlightNew;
    }
}
