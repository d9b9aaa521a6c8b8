/*
 * Gson target for shop settings: a top-level message and, under "data", three integer options read
 * from the shop change, return and send setting keys.
 */
package com.valnorix.circle.supplier.model;

import com.google.gson.annotations.SerializedName;

public class ShopSettingResponse {
    @SerializedName("data")
    public ShopSetting data;
    @SerializedName("message")
    public String message;

    public static class ShopSetting {
        @SerializedName("shop_change_setting")
        public int changeOption;
        @SerializedName("shop_return_setting")
        public int returnOption;
        @SerializedName("shop_send_setting")
        public int sendOption;
    }

}
