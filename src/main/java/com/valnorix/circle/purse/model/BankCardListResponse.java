package com.valnorix.circle.purse.model;

import java.util.List;

import com.valnorix.json.annotation.JsonField;

/**
 * The card list sits two levels deep, at data.data. The inner code is an int, unlike the String
 * code used in other responses.
 */
public class BankCardListResponse {
    @JsonField(value = "r")
    public String result;

    @JsonField(value = "data")
    public BankCardList data;

    public class BankCardList {
        @JsonField(value = "code")
        public int code;

        @JsonField(value = "data")
        public List<BankCard> list;
    }

    public class BankCard {
        @JsonField(value = "id")
        public String cardId;

        /**
         * These keys are camelCase, unlike the lowercase keys used elsewhere.
         */
        @JsonField(value = "cardType")
        public String cardType;

        @JsonField(value = "bankName")
        public String bankName;

        @JsonField(value = "cardLast")
        public String cardLast;

        /**
         * The key spelling must match the server's exactly.
         */
        @JsonField(value = "picUrlBackgroud")
        public String picUrlBackground;

        @JsonField(value = "picUrlBig")
        public String picUrlBig;
    }
}
