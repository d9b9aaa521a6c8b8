package com.valnorix.circle.supplier.model;

import com.valnorix.json.annotation.JsonField;

/**
 * Error code and text are top-level fields, and data is a plain string here.
 */
public class ErrorResponse {
    @JsonField(name = "data")
    public String data;
    @JsonField(name = "error_code")
    public int errorCode;
    @JsonField(name = "error")
    public String error;
}
