/*
 * Gson target for an error body with an integer error_code, an error message and a data string.
 */
package com.valnorix.circle.supplier.model;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    @SerializedName("data")
    public String data;
    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("error")
    public String error;
}
