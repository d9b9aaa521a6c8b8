/*
 * Gson model of the payment reply: an error code, a message and a data object. The data object
 * carries the QR url, the share title and content, and the image url read from the JSON key img.
 */
package com.valnorix.circle.wxpay.model;

import com.google.gson.annotations.SerializedName;

public class PayResponse {
    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public PayInfo data;

    public static class PayInfo {
        @SerializedName("url")
        public String url;

        @SerializedName("title")
        public String title;

        @SerializedName("content")
        public String content;

        @SerializedName("img")
        public String imageUrl;
    }
}
