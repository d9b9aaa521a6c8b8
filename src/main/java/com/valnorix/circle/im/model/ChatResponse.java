package com.valnorix.circle.im.model;

import com.valnorix.json.annotation.JsonField;

import java.util.List;

/**
 * Reply with a code, status fields and a message list placed directly under "data".
 */
public class ChatResponse {

    @JsonField(name = "code")
    public int code;

    @JsonField(name = "status")
    public int status;

    @JsonField(name = "status_des")
    public String statusDes;

    @JsonField(name = "msg")
    public String msg;

    @JsonField(name = "data")
    public List<ImMessageModel.ImMessageData.ChatMessage> data;
}
