/*
 * Gson target for a response whose "data" key holds a list of entries, each with account, level
 * and type strings, plus a top-level message string.
 */
package com.valnorix.circle.supplier.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountListResponse {

    @SerializedName("data")
    public List<AccountInfo> data;

    @SerializedName("message")
    public String message;

    public static class AccountInfo {
        @SerializedName("account")
        public String account;

        @SerializedName("level")
        public String level;

        @SerializedName("type")
        public String type;
    }
}
