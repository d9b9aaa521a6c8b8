package com.valnorix.circle.purse.model;

import java.util.ArrayList;

import com.valnorix.json.annotation.JsonField;

/**
 * Bank entries are inside info.banks.
 */
public class SupportedBanksResponse {
    @JsonField(value = "code")
    public String code;

    @JsonField(value = "message")
    public String message;

    @JsonField(value = "info")
    public SupportedBanksInfo info;

    public class SupportedBanksInfo {
        @JsonField(value = "banks")
        public ArrayList<SupportedBank> banks;
    }

    public class SupportedBank {
        /**
         * Kept as a raw string.
         */
        @JsonField(value = "supporttype")
        public String supportType;

        @JsonField(value = "bankimg")
        public String bankImg;

        @JsonField(value = "bankname")
        public String bankName;
    }
}
