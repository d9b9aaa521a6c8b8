/*
 * Gson model of a withdrawal reply with code, message and r, plus info carrying the withdrawal
 * number, time, amount and type, each kept as a string as sent.
 */
package com.valnorix.circle.purse.model;

import com.google.gson.annotations.SerializedName;

public class WithdrawResponse {
    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;

    @SerializedName("r")
    public String result;

    @SerializedName("info")
    public WithdrawInfo info;

    public class WithdrawInfo {
        @SerializedName("withdrawno")
        public String withdrawNo;

        @SerializedName("withdrawtime")
        public String withdrawTime;

        @SerializedName("amount")
        public String amount;

        @SerializedName("withdrawtype")
        public String withdrawType;
    }
}
