/*
 * Gson model of a shop save reply, holding the error_code and message fields from the JSON.
 */
package com.valnorix.circle.shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShopInfo implements Serializable {
    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("message")
    public String message;

}
