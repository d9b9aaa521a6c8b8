/*
 * Gson model in which data holds an int code, the JSON result key read into status, and msg read
 * into message.
 */
package com.valnorix.circle.purse.model;

import com.google.gson.annotations.SerializedName;

public class PayResultResponse {
    @SerializedName("data")
    public PayResultData data;

    public class PayResultData {
        @SerializedName("code")
        public int code;

        @SerializedName("result")
        public int status;

        @SerializedName("msg")
        public String message;
    }
}
