package com.valnorix.circle.purse.model;

import com.valnorix.json.annotation.JsonField;

/**
 * The status is kept as a raw string.
 */
public class StatusResponse {
    @JsonField(value = "code")
    public String code;

    @JsonField(value = "message")
    public String message;

    @JsonField(value = "info")
    public StatusInfo info;

    public class StatusInfo {
        @JsonField(value = "status")
        public String status;
    }
}
