package com.valnorix.circle.purse.model;

import com.valnorix.json.annotation.JsonField;

/**
 * The balance is kept as the server's string, with no numeric parsing.
 */
public class AccountBalanceResponse {
    @JsonField(value = "code")
    public String code;

    @JsonField(value = "r")
    public String result;

    @JsonField(value = "info")
    public AccountInfo info;

    public class AccountInfo {
        @JsonField(value = "accountbalance")
        public String amount;

        /**
         * Integer flag, unlike the String code.
         */
        @JsonField(value = "isboundcard")
        public int type;
    }
}
