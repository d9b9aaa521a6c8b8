/*
 * Java-serializable Gson target for a status body with an integer error_code, an error string and
 * a data string.
 */
package com.valnorix.circle.supplier.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusResponse implements Serializable{
    @SerializedName("data")
    public String data;

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("error")
    public String error;
}
