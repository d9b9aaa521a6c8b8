package com.valnorix.circle.purse.model;

import com.valnorix.json.annotation.JsonField;

/**
 * Both code and result are ints, and the text field is "msg", not "message".
 */
public class PayResultResponse {
    @JsonField(value = "data")
    public PayResultData data;

    public class PayResultData {
        @JsonField(value = "code")
        public int code;

        @JsonField(value = "result")
        public int status;

        @JsonField(value = "msg")
        public String message;
    }
}
