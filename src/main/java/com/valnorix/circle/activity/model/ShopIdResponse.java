/*
 * Gson model of a response whose data object carries bshop_id, read into bshopId.
 */
package com.valnorix.circle.activity.model;

import com.google.gson.annotations.SerializedName;

public class ShopIdResponse {
    @SerializedName("data")
    public ShopIdData data;

    public static class ShopIdData {
        @SerializedName("bshop_id")
        public String bshopId;
    }
}
