package com.valnorix.circle.im.model;

import com.valnorix.json.annotation.JsonField;

/**
 * Reply to a send request carrying reply_id, successful and message.
 */
public class SendReplyResponse {

    @JsonField(name = "reply_id")
    public String replyId;

    @JsonField(name = "successful")
    public int successful;

    @JsonField(name = "message")
    public String message;
}
