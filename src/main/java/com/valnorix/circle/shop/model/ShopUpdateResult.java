/*
 * Gson model of a shop update reply, read by ShopDescriptionCallback for its message and error
 * code.
 */
package com.valnorix.circle.shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShopUpdateResult implements Serializable {
    /**
     * Value 0 means success,otherwise fail.
     */
    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("message")
    public String message;

}
