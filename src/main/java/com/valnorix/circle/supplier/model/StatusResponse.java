package com.valnorix.circle.supplier.model;

import com.valnorix.json.annotation.JsonField;

import java.io.Serializable;

/**
 * Status result: data is a plain string, with the error code and text at the top level.
 */
public class StatusResponse implements Serializable{
    @JsonField(name = "data")
    public String data;

    @JsonField(name = "error_code")
    public int errorCode;

    @JsonField(name = "error")
    public String error;
}
