/*
 * Extends the shared reply with a top-level token string.
 */
package com.valnorix.circle.purse.model;

import com.google.gson.annotations.SerializedName;

public class TokenResponse extends BaseResponse {
    @SerializedName("token")
    public String token;

    /**
     * True only when code is neither 000000 nor 100107; a missing code also gives true.
     */
    public boolean isTokenUsable() {
        return !isSuccess() && !"100107".equals(code);
    }
}
