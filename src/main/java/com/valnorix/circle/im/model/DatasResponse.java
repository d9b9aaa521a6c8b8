package com.valnorix.circle.im.model;

import com.valnorix.json.annotation.JsonField;

import java.util.List;

/**
 * Wraps a chat message list under data.datas.
 */
public class DatasResponse {

    @JsonField(name = "data")
    public DatasData data;

    public static class DatasData {

        @JsonField(name = "datas")
        public List<ImMessageModel.ImMessageData.ChatMessage> datas;

    }
}
