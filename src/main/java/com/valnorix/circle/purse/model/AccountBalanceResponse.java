/*
 * Gson model of a balance reply: a string code, a result under key r, and info holding the balance
 * text and an int read from isboundcard.
 */
package com.valnorix.circle.purse.model;

import com.google.gson.annotations.SerializedName;

public class AccountBalanceResponse {
    @SerializedName("code")
    public String code;

    @SerializedName("r")
    public String result;

    @SerializedName("info")
    public AccountInfo info;

    public class AccountInfo {
        @SerializedName("accountbalance")
        public String amount;

        @SerializedName("isboundcard")
        public int type;
    }
}
