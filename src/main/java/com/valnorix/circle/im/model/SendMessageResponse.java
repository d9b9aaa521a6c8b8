/*
 * Flat Gson mapping for a send result, with no data wrapper: successful and is_service as ints,
 * plus message, to and title strings.
 */
package com.valnorix.circle.im.model;

import com.google.gson.annotations.SerializedName;

public class SendMessageResponse {

    @SerializedName("successful")
    public int successful;

    @SerializedName("message")
    public String message;

    @SerializedName("is_service")
    public int isService;

    @SerializedName("to")
    public String to;

    @SerializedName("title")
    public String title;

}
