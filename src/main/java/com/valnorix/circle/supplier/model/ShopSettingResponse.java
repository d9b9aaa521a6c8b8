package com.valnorix.circle.supplier.model;

import com.valnorix.json.annotation.JsonField;

public class ShopSettingResponse {
    @JsonField(name = "data")
    public ShopSetting data;
    @JsonField(name = "message")
    public String message;

    /**
     * Each shop setting (change, return, send) arrives as an int field, not a boolean.
     */
    public static class ShopSetting {
        @JsonField(name = "shop_change_setting")
        public int changeOption;
        @JsonField(name = "shop_return_setting")
        public int returnOption;
        @JsonField(name = "shop_send_setting")
        public int sendOption;
    }

}
