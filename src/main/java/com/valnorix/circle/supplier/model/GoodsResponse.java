package com.valnorix.circle.supplier.model;

import com.valnorix.json.annotation.JsonField;

import java.io.Serializable;

/**
 * Error details arrive nested under data as error_code and info, not at the top level.
 */
public class GoodsResponse implements Serializable{
    @JsonField(name = "data")
    public ErrorInfo data;
    @JsonField(name = "message")
    public String message ;
    public class ErrorInfo implements Serializable{
        @JsonField(name = "error_code")
        public int errorCode;
        @JsonField(name = "info")
        public String info;
    }
}
