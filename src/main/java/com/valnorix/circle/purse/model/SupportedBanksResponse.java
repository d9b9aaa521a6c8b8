/*
 * Gson model of a reply with code, message, and info, whose banks array lists each bank's support
 * type, image and name as strings. A missing array leaves banks null.
 */
package com.valnorix.circle.purse.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class SupportedBanksResponse {
    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;

    @SerializedName("info")
    public SupportedBanksInfo info;

    public class SupportedBanksInfo {
        @SerializedName("banks")
        public ArrayList<SupportedBank> banks;
    }

    public class SupportedBank {
        @SerializedName("supporttype")
        public String supportType;

        @SerializedName("bankimg")
        public String bankImg;

        @SerializedName("bankname")
        public String bankName;
    }
}
