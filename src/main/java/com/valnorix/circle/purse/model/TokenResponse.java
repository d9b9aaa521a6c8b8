package com.valnorix.circle.purse.model;

import com.valnorix.json.annotation.JsonField;

/**
 * Adds the top-level "token" key to the BaseResponse fields.
 */
public class TokenResponse extends BaseResponse {
    @JsonField(value = "token")
    public String token;

    public boolean isTokenUsable() {
        return !isSuccess() && !"100107".equals(code);
    }
}
