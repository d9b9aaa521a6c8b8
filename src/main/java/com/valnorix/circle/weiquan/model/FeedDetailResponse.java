/*
 * Gson holder for one feed detail reply; its data reuses FeedResponse.FeedMessage, the type also
 * used for list items.
 */
package com.valnorix.circle.weiquan.model;

import com.google.gson.annotations.SerializedName;

/**
 * Desc: 动态详情返回
 */
public class FeedDetailResponse {

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public FeedResponse.FeedMessage data;
}
