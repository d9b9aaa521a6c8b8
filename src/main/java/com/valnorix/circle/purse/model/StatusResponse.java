/*
 * Gson model with a code, a message, and a status string nested under info, kept as text rather
 * than a number.
 */
package com.valnorix.circle.purse.model;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {
    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;

    @SerializedName("info")
    public StatusInfo info;

    public class StatusInfo {
        @SerializedName("status")
        public String status;
    }
}
