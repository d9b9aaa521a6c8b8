package com.valnorix.circle.im.model;

import com.valnorix.json.annotation.JsonField;

/**
 * Reply body carrying only a numeric "code" field.
 */
public class StatusCodeModel
{
    @JsonField(name="code")
    public int code;
}
