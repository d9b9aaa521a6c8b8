/*
 * Flat Gson mapping for a reply-send result: a reply_id, a successful int and message text.
 */
package com.valnorix.circle.im.model;

import com.google.gson.annotations.SerializedName;

public class SendReplyResponse {

    @SerializedName("reply_id")
    public String replyId;

    @SerializedName("successful")
    public int successful;

    @SerializedName("message")
    public String message;
}
