/*
 * Gson model of a user-info reply with r, message, code, and info holding a name and an identity
 * number, plus checks for the success code and the 100107 code.
 */
package com.valnorix.circle.purse.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoResponse {

    @SerializedName("r")
    public String result;

    @SerializedName("info")
    public IdentityInfo info;

    /**
     * These constants carry no SerializedName, so they are not mapped from JSON.
     */
    private final String successCode = "000000";
    private final String realNameCode = "100107";

    /**
     * code starts as empty rather than null, and both checks call equals on the constant, so a
     * missing code makes each check return false.
     */
    @SerializedName("code")
    public String code = "";

    @SerializedName("message")
    public String message;

    public boolean isSuccess() {
        return successCode.equals(code);
    }

    public boolean isRealNameRequired() {
        return realNameCode.equals(code);
    }

    public class IdentityInfo {
        @SerializedName("name")
        public String name;

        @SerializedName("identityno")
        public String identityNo;
    }
}
