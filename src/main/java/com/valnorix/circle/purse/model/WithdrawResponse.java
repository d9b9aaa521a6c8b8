package com.valnorix.circle.purse.model;

import com.valnorix.json.annotation.JsonField;

/**
 * Time and amount are kept as strings, exactly as sent.
 */
public class WithdrawResponse {
    @JsonField(value = "code")
    public String code;

    @JsonField(value = "message")
    public String message;

    @JsonField(value = "r")
    public String result;

    @JsonField(value = "info")
    public WithdrawInfo info;

    public class WithdrawInfo {
        @JsonField(value = "withdrawno")
        public String withdrawNo;

        @JsonField(value = "withdrawtime")
        public String withdrawTime;

        @JsonField(value = "amount")
        public String amount;

        @JsonField(value = "withdrawtype")
        public String withdrawType;
    }
}
