package com.valnorix.circle.supplier.model;

import com.valnorix.json.annotation.JsonField;

public class ShopInfoResponse {

    @JsonField(name = "data")
    public ShopInfo data;

    /**
     * Unlike most responses here, message and error_code are read from inside data, next to the
     * shop fields.
     */
    public static class ShopInfo {
        @JsonField(name = "message")
        public String message;
        @JsonField(name = "error_code")
        public int code;
        @JsonField(name = "shop_face")
        public String avatarUrl;
        @JsonField(name = "shop_name")
        public String shopName;
        @JsonField(name = "banner_img")
        public String bannerUrl;
        @JsonField(name = "share_url")
        public String qrCodeUrl;
    }
}
