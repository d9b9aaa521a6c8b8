package com.valnorix.circle.purse.model;

import com.valnorix.json.annotation.JsonField;

public class UserInfoResponse {

    @JsonField(value = "r")
    public String result;

    @JsonField(value = "info")
    public IdentityInfo info;

    /**
     * These constants carry no JsonField, so they are not mapped from JSON.
     */
    private final String successCode = "000000";
    private final String realNameCode = "100107";

    @JsonField(value = "code")
    public String code = "";

    @JsonField(value = "message")
    public String message;

    public boolean isSuccess() {
        return successCode.equals(code);
    }

    public boolean isRealNameRequired() {
        return realNameCode.equals(code);
    }

    public class IdentityInfo {
        @JsonField(value = "name")
        public String name;

        @JsonField(value = "identityno")
        public String identityNo;
    }
}
