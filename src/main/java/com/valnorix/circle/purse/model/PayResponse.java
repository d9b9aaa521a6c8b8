/*
 * Gson model of a pay reply with a string code, result under r, message, and info holding card,
 * amount and payment-id fields. Several JSON keys differ from the field names: ischeckpwd is read
 * into payStatus, mobile into bankMobile and cardno into bankNo.
 */
package com.valnorix.circle.purse.model;

import com.google.gson.annotations.SerializedName;

public class PayResponse {
    /**
     * The field is private, so callers test it only through isSuccess, which requires exactly
     * 000000.
     */
    @SerializedName("code")
    private String code;

    @SerializedName("r")
    public String result;

    @SerializedName("info")
    public PayInfo info;

    public class PayInfo {
        @SerializedName("isboundcard")
        public int bindStatus;

        @SerializedName("boundcardid")
        public String boundCardId;

        @SerializedName("ischeckpwd")
        public int payStatus;

        @SerializedName("payid")
        public String payId;

        @SerializedName("mobile")
        public String bankMobile;

        @SerializedName("cardno")
        public String bankNo;

        @SerializedName("payamount")
        public String payAmount;

        @SerializedName("cardtype")
        public int bankType;

        @SerializedName("bankname")
        public String bankName;

        @SerializedName("bankimg")
        public String bankIcon;

        @SerializedName("bankcode")
        public String bankCode;

        @SerializedName("remark")
        public String remark;
    }

    @SerializedName("message")
    public String message;

    public boolean isSuccess() {
        return "000000".equals(code);
    }
}
