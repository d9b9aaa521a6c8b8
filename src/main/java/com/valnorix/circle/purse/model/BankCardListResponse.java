/*
 * Gson model of a card-list reply in which data wraps an int code and a second data array of
 * cards. Cards map id to cardId and picUrlBackgroud to picUrlBackground. A missing array leaves
 * list null rather than empty.
 */
package com.valnorix.circle.purse.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BankCardListResponse {
    @SerializedName("r")
    public String result;

    @SerializedName("data")
    public BankCardList data;

    public class BankCardList {
        @SerializedName("code")
        public int code;

        @SerializedName("data")
        public List<BankCard> list;
    }

    public class BankCard {
        @SerializedName("id")
        public String cardId;

        @SerializedName("cardType")
        public String cardType;

        @SerializedName("bankName")
        public String bankName;

        @SerializedName("cardLast")
        public String cardLast;

        @SerializedName("picUrlBackgroud")
        public String picUrlBackground;

        @SerializedName("picUrlBig")
        public String picUrlBig;
    }
}
