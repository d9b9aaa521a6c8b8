/*
 * Gson model of an error body with a numeric code and a message.
 */
package com.valnorix.circle.profile.data;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("message")
    public String message;
}
