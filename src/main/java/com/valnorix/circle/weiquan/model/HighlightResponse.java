package com.valnorix.circle.weiquan.model;

import com.valnorix.json.annotation.JsonField;

public class HighlightResponse {

    @JsonField(name = "data")
    public HighlightData data;

    /**
     * Non-static inner class; creating one needs an enclosing HighlightResponse.
     */
    public class HighlightData {

        @JsonField(name = "highlight_new")
        public int highlightNew;
    }
}
