/*
 * Gson model of a reply with code, message, r and info, whose quicklist key holds the cards. Each
 * card carries a bank name, type, image, bound-card id, and short and long card-number strings.
 * Every value is text, card type included.
 */
package com.valnorix.circle.purse.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class QuickBindResponse {
    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;

    @SerializedName("r")
    public String result;

    @SerializedName("info")
    public QuickBankList info;

    public class QuickBankList {
        @SerializedName("quicklist")
        public ArrayList<QuickBankCard> quickList;
    }

    public class QuickBankCard {
        @SerializedName("bankname")
        public String bankName;

        @SerializedName("cardtype")
        public String cardType;

        @SerializedName("shortcardno")
        public String shortCardNo;

        @SerializedName("longcardno")
        public String longCardNo;

        @SerializedName("bankimg")
        public String bankImg;

        @SerializedName("boundcardid")
        public String boundCardId;
    }
}
