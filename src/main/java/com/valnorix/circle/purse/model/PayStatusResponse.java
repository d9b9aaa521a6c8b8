package com.valnorix.circle.purse.model;

import com.valnorix.json.annotation.JsonField;

/**
 * The int code and message sit inside data, not at the top level.
 */
public class PayStatusResponse {
    @JsonField(value = "r")
    public String result;

    @JsonField(value = "data")
    public PayStatusData data;

    public class PayStatusData {
        @JsonField(value = "code")
        public int code;

        @JsonField(value = "info")
        public PayStatusInfo info;

        @JsonField(value = "message")
        public String message;
    }

    public class PayStatusInfo {
        @JsonField(value = "is_bindmobile")
        public int isBindMobile;

        /**
         * The key mixes camelCase with underscores and must match the server exactly.
         */
        @JsonField(value = "is_setPayPsd")
        public int isSetPayPsd;
    }
}
