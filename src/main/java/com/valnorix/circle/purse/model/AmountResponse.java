package com.valnorix.circle.purse.model;

import com.valnorix.json.annotation.JsonField;

/**
 * Only the code and an amount string are mapped.
 */
public class AmountResponse {

    @JsonField(value = "code")
    public String code;

    @JsonField(value = "info")
    public AmountInfo info;

    public class AmountInfo {

        @JsonField(value = "amount")
        public String amount;
    }
}
