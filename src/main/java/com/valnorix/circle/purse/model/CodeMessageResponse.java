package com.valnorix.circle.purse.model;

import com.valnorix.json.annotation.JsonField;

/**
 * Minimal response with only a code and a message. Callers compare code as a string.
 */
public class CodeMessageResponse {
    @JsonField(value = "code")
    public String code;

    @JsonField(value = "message")
    public String message;
}
