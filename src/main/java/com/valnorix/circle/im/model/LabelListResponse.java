/*
 * Gson mapping for a label list under data, with message and error_code. The selected flag is not
 * in the JSON and stays false.
 */
package com.valnorix.circle.im.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LabelListResponse {

    @SerializedName("data")
    public ArrayList<ImListModel.ImModelItem.Label> data;

    @SerializedName("message")
    public String message;

    @SerializedName("error_code")
    public int errorCode;
}
