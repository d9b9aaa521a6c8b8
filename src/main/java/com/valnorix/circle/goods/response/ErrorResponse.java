/*
 * Gson model that reads only the numeric error_code from a server reply; it stays 0 when the field
 * is absent.
 */
package com.valnorix.circle.goods.response;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    @SerializedName("error_code")
    public int errorCode;
}
