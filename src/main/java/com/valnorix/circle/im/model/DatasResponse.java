/*
 * Gson mapping where chat messages sit one level deeper, under data.datas, rather than directly in
 * data.
 */
package com.valnorix.circle.im.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DatasResponse {

    @SerializedName("data")
    public DatasData data;

    public static class DatasData {

        @SerializedName("datas")
        public List<ImMessageModel.ImMessageData.ChatMessage> datas;

    }
}
