package com.valnorix.circle.purse.model;

import com.valnorix.json.annotation.JsonField;

/**
 * The int code sits inside data, next to the flag.
 */
public class ConfirmationResponse {
    @JsonField(value = "data")
    public ConfirmationData data;

    public class ConfirmationData {
        @JsonField(value = "code")
        public int code;

        @JsonField(value = "info")
        public NeedConfirmation info;
    }

    public class NeedConfirmation {
        @JsonField(value = "need_confirmation")
        public int status;
    }
}
