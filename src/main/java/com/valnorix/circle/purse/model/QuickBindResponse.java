package com.valnorix.circle.purse.model;

import java.util.ArrayList;

import com.valnorix.json.annotation.JsonField;

/**
 * Quick-bind cards sit in info.quicklist.
 */
public class QuickBindResponse {
    @JsonField(value = "code")
    public String code;

    @JsonField(value = "message")
    public String message;

    @JsonField(value = "r")
    public String result;

    @JsonField(value = "info")
    public QuickBankList info;

    public class QuickBankList {
        @JsonField(value = "quicklist")
        public ArrayList<QuickBankCard> quickList;
    }

    public class QuickBankCard {
        @JsonField(value = "bankname")
        public String bankName;

        @JsonField(value = "cardtype")
        public String cardType;

        /**
         * Short and long card numbers are both kept, exactly as sent.
         */
        @JsonField(value = "shortcardno")
        public String shortCardNo;

        @JsonField(value = "longcardno")
        public String longCardNo;

        @JsonField(value = "bankimg")
        public String bankImg;

        @JsonField(value = "boundcardid")
        public String boundCardId;
    }
}
