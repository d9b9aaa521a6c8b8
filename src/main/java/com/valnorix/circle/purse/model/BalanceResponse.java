/*
 * Gson model of a reply with code, message, and info holding two balance strings and a remark; the
 * JSON key remark is read into tips.
 */
package com.valnorix.circle.purse.model;

import com.google.gson.annotations.SerializedName;

public class BalanceResponse {
    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;

    @SerializedName("info")
    public BalanceInfo info;

    public class BalanceInfo {
        @SerializedName("accountbalance")
        public String balance;

        @SerializedName("withdrawbalance")
        public String withdrawBalance;

        @SerializedName("remark")
        public String tips;
    }
}
