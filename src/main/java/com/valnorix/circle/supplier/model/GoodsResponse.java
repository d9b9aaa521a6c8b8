/*
 * Gson and Java-serializable result of a goods call, with a top-level message string and a "data"
 * object holding an integer error_code and an info string.
 */
package com.valnorix.circle.supplier.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoodsResponse implements Serializable{
    @SerializedName("data")
    public ErrorInfo data;
    @SerializedName("message")
    public String message ;
    public class ErrorInfo implements Serializable{
        @SerializedName("error_code")
        public int errorCode;
        @SerializedName("info")
        public String info;
    }
}
