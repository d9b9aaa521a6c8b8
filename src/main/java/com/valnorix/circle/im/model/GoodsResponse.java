package com.valnorix.circle.im.model;

import com.valnorix.json.annotation.JsonField;

/**
 * Wraps one goods info object under data.goods.
 */
public class GoodsResponse {

    @JsonField(name = "data")
    public GoodsData data;

    public static class GoodsData {
        @JsonField(name = "goods")
        public ImMessageModel.ImMessageData.GoodsInfo goods;
    }
}
