package com.valnorix.circle.im.model;

import com.valnorix.json.annotation.JsonField;

import java.util.ArrayList;

/**
 * Labels sit directly under "data", with message and error_code beside them.
 */
public class LabelListResponse {

    @JsonField(name = "data")
    public ArrayList<ImListModel.ImModelItem.Label> data;

    @JsonField(name = "message")
    public String message;

    @JsonField(name = "error_code")
    public int errorCode;
}
