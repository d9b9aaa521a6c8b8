/*
 * Gson mapping that reads a single GoodsInfo from the data.goods path of a reply.
 */
package com.valnorix.circle.im.model;

import com.google.gson.annotations.SerializedName;

public class GoodsResponse {

    @SerializedName("data")
    public GoodsData data;

    public static class GoodsData {
        @SerializedName("goods")
        public ImMessageModel.ImMessageData.GoodsInfo goods;
    }
}
