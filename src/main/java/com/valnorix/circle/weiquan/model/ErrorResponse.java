/*
 * Gson holder for a generic error reply: a numeric code and a message.
 */
package com.valnorix.circle.weiquan.model;

import com.google.gson.annotations.SerializedName;

/**
 * Desc: 通用错误响应
 */
public class ErrorResponse {

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("message")
    public String message;
}
