package com.valnorix.circle.purse.model;

import com.valnorix.json.annotation.JsonField;

public class PayResponse {
    /**
     * Private field, readable only through isSuccess.
     */
    @JsonField(value = "code")
    private String code;

    @JsonField(value = "r")
    public String result;

    @JsonField(value = "info")
    public PayInfo info;

    public class PayInfo {
        @JsonField(value = "isboundcard")
        public int bindStatus;

        @JsonField(value = "boundcardid")
        public String boundCardId;

        /**
         * Integer flag, like isboundcard.
         */
        @JsonField(value = "ischeckpwd")
        public int payStatus;

        @JsonField(value = "payid")
        public String payId;

        @JsonField(value = "mobile")
        public String bankMobile;

        @JsonField(value = "cardno")
        public String bankNo;

        @JsonField(value = "payamount")
        public String payAmount;

        @JsonField(value = "cardtype")
        public int bankType;

        @JsonField(value = "bankname")
        public String bankName;

        @JsonField(value = "bankimg")
        public String bankIcon;

        @JsonField(value = "bankcode")
        public String bankCode;

        @JsonField(value = "remark")
        public String remark;
    }

    @JsonField(value = "message")
    public String message;

    public boolean isSuccess() {
        // A missing code gives false. Only the exact string "000000" counts as success.
        return "000000".equals(code);
    }
}
