/*
 * Shared Gson base for replies with code, message and r. Success means code is exactly 000000, and
 * a missing code counts as not success and as not 100032.
 */
package com.valnorix.circle.purse.model;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("code")
    protected String code;

    @SerializedName("message")
    protected String message;

    @SerializedName("r")
    public String result;

    public boolean isSuccess() {
        return "000000".equals(code);
    }

    public boolean isNotCode100032() {
        return !"100032".equals(code);
    }

    public String getMessage() {
        return message;
    }
}
