package com.valnorix.circle.register.model;

import com.valnorix.json.annotation.JsonField;

/**
 * Server status reply that holds a numeric code and a message under "data".
 */
public class StatusResponse {
    @JsonField(name="data")
    public StatusData data;

    public class StatusData {
        @JsonField(name = "code")
        public int code;
        @JsonField(name = "message")
        public String message;
        @JsonField(name = "validate_code")
        public String validateCode;

    }

}
