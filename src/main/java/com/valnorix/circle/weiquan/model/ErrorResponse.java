package com.valnorix.circle.weiquan.model;

import com.valnorix.json.annotation.JsonField;

/**
 * Desc: 通用错误响应
 */
public class ErrorResponse {

    /**
     * Uses the same error_code and message keys as the other envelopes.
     */
    @JsonField(name = "error_code")
    public int errorCode;

    @JsonField(name = "message")
    public String message;
}
