/*
 * Gson mapping for a reply whose chat messages sit directly in data as a list. Alongside them are
 * a numeric code, a status with its description and a msg text.
 */
package com.valnorix.circle.im.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatResponse {

    @SerializedName("code")
    public int code;

    @SerializedName("status")
    public int status;

    @SerializedName("status_des")
    public String statusDes;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public List<ImMessageModel.ImMessageData.ChatMessage> data;
}
