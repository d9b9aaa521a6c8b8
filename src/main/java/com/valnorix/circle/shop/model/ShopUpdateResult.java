package com.valnorix.circle.shop.model;

import com.valnorix.json.annotation.JsonField;

import java.io.Serializable;

/**
 * Serializable update response, mapped from the error_code and message JSON keys.
 */
public class ShopUpdateResult implements Serializable {
    /**
     * Value 0 means success,otherwise fail.
     */
    @JsonField(name = "error_code")
    public int errorCode;

    @JsonField(name = "message")
    public String message;

}
