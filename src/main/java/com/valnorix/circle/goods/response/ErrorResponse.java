package com.valnorix.circle.goods.response;

import com.valnorix.json.annotation.JsonField;

/**
 * Maps the top-level integer field error_code.
 */
public class ErrorResponse {
    @JsonField(value = "error_code")
    public int errorCode;
}
