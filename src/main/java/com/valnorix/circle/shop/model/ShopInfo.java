package com.valnorix.circle.shop.model;

import com.valnorix.json.annotation.JsonField;

import java.io.Serializable;

/**
 * Save response, filled from the JSON keys error_code and message.
 */
public class ShopInfo implements Serializable {
    @JsonField(name = "error_code")
    public int errorCode;

    @JsonField(name = "message")
    public String message;

}
