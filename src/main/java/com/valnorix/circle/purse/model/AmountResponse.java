/*
 * Gson model of a reply holding a string code and one amount string nested under info.
 */
package com.valnorix.circle.purse.model;

import com.google.gson.annotations.SerializedName;

public class AmountResponse {

    @SerializedName("code")
    public String code;

    @SerializedName("info")
    public AmountInfo info;

    public class AmountInfo {

        @SerializedName("amount")
        public String amount;
    }
}
