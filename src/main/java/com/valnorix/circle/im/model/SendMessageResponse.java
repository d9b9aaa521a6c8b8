package com.valnorix.circle.im.model;

import com.valnorix.json.annotation.JsonField;

/**
 * Result of sending a message. successful and isService arrive as integers.
 */
public class SendMessageResponse {

    @JsonField(name = "successful")
    public int successful;

    @JsonField(name = "message")
    public String message;

    @JsonField(name = "is_service")
    public int isService;

    @JsonField(name = "to")
    public String to;

    @JsonField(name = "title")
    public String title;

}
