package com.valnorix.circle.supplier.model;

import com.valnorix.json.annotation.JsonField;

import java.util.List;

public class AccountListResponse {

    /**
     * data is a JSON array of accounts, not an object. Level and type arrive as strings.
     */
    @JsonField(name = "data")
    public List<AccountInfo> data;

    @JsonField(name = "message")
    public String message;

    public static class AccountInfo {
        @JsonField(name = "account")
        public String account;

        @JsonField(name = "level")
        public String level;

        @JsonField(name = "type")
        public String type;
    }
}
