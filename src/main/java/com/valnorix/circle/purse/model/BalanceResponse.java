package com.valnorix.circle.purse.model;

import com.valnorix.json.annotation.JsonField;

/**
 * The two balances are separate strings, with no parsing.
 */
public class BalanceResponse {
    @JsonField(value = "code")
    public String code;

    @JsonField(value = "message")
    public String message;

    @JsonField(value = "info")
    public BalanceInfo info;

    public class BalanceInfo {
        @JsonField(value = "accountbalance")
        public String balance;

        @JsonField(value = "withdrawbalance")
        public String withdrawBalance;

        @JsonField(value = "remark")
        public String tips;
    }
}
