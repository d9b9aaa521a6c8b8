/*
 * Gson model of a status reply with r and data, where data holds an int code, a message and info.
 * The info keys is_bindmobile and is_setPayPsd become int fields, which stay 0 when the keys are
 * absent.
 */
package com.valnorix.circle.purse.model;

import com.google.gson.annotations.SerializedName;

public class PayStatusResponse {
    @SerializedName("r")
    public String result;

    @SerializedName("data")
    public PayStatusData data;

    public class PayStatusData {
        @SerializedName("code")
        public int code;

        @SerializedName("info")
        public PayStatusInfo info;

        @SerializedName("message")
        public String message;
    }

    public class PayStatusInfo {
        @SerializedName("is_bindmobile")
        public int isBindMobile;

        @SerializedName("is_setPayPsd")
        public int isSetPayPsd;
    }
}
