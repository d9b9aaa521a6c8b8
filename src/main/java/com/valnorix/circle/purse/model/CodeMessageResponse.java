/*
 * Gson model of a reply carrying only a string code and a message.
 */
package com.valnorix.circle.purse.model;

import com.google.gson.annotations.SerializedName;

public class CodeMessageResponse {
    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;
}
