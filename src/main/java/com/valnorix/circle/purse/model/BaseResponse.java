package com.valnorix.circle.purse.model;

import com.valnorix.json.annotation.JsonField;

/**
 * Shared code, message and r fields. Subclasses read code directly.
 */
public class BaseResponse {
    @JsonField(value = "code")
    protected String code;

    @JsonField(value = "message")
    protected String message;

    @JsonField(value = "r")
    public String result;

    public boolean isSuccess() {
        return "000000".equals(code);
    }

    public boolean isNotCode100032() {
        // Also true when code is absent.
        return !"100032".equals(code);
    }

    public String getMessage() {
        return message;
    }
}
