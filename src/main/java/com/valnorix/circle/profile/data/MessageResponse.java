/*
 * Gson model whose data object carries a numeric code and a message.
 */
package com.valnorix.circle.profile.data;

import com.google.gson.annotations.SerializedName;

public class MessageResponse {

    @SerializedName("data")
    public MessageData data;

    public class MessageData {
        @SerializedName("code")
        public int code;
        @SerializedName("message")
        public String message;
    }
}
