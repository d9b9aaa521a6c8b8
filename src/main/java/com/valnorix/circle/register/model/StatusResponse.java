/*
 * Models a status reply whose data holds a numeric code, a message and a validate code string.
 */
package com.valnorix.circle.register.model;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {
    @SerializedName("data")
    public StatusData data;

    public class StatusData {
        @SerializedName("code")
        public int code;
        @SerializedName("message")
        public String message;
        @SerializedName("validate_code")
        public String validateCode;

    }

}
