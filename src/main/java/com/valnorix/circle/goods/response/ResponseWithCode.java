package com.valnorix.circle.goods.response;

import com.valnorix.json.annotation.JsonField;

/**
 * Maps {"data":{"code":n}}. CodeData is an inner, non-static class.
 */
public class ResponseWithCode {
    @JsonField(value = "data")
    public CodeData data;

    public class CodeData {
        @JsonField(value = "code")
        public int code;
    }
}
