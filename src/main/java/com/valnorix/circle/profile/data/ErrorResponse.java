package com.valnorix.circle.profile.data;

import com.valnorix.json.annotation.JsonField;

/**
 * Maps error_code to an int and message to a string.
 */
public class ErrorResponse {
    @JsonField(name = "error_code")
    public int errorCode;

    @JsonField(name = "message")
    public String message;
}
