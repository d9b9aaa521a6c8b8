package com.valnorix.circle.activity.model;

import com.valnorix.json.annotation.JsonField;

public class ShopIdResponse {
    @JsonField(name = "data")
    public ShopIdData data;

    public static class ShopIdData {
        @JsonField(name = "bshop_id")
        public String bshopId;
    }
}
