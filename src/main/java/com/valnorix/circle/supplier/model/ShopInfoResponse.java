/*
 * Gson target whose "data" object carries both the status (error_code, message) and the shop's
 * avatar, name and banner URLs; the share_url key is stored in qrCodeUrl.
 */
package com.valnorix.circle.supplier.model;

import com.google.gson.annotations.SerializedName;

public class ShopInfoResponse {

    @SerializedName("data")
    public ShopInfo data;

    public static class ShopInfo {
        @SerializedName("message")
        public String message;
        @SerializedName("error_code")
        public int code;
        @SerializedName("shop_face")
        public String avatarUrl;
        @SerializedName("shop_name")
        public String shopName;
        @SerializedName("banner_img")
        public String bannerUrl;
        @SerializedName("share_url")
        public String qrCodeUrl;
    }
}
