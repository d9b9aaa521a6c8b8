/*
 * Gson model of a street list. It holds r, then data with a string code, a message and
 * result.list, and each Street maps town to streetName and sid to streetId.
 */
package com.valnorix.circle.address.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * order/addr_select with pid, cid and did: the streets of a district in data.result.list.
 */
public class AreaResponse {

    @SerializedName("r")
    public String result;

    @SerializedName("data")
    public AreaData data;

    public static class AreaData {
        @SerializedName("code")
        public String code;

        @SerializedName("msg")
        public String msg;

        @SerializedName("result")
        public StreetList result;
    }

    public static class StreetList {
        /**
         * Gson leaves list null when the key is absent from the reply.
         */
        @SerializedName("list")
        public ArrayList<Street> list;
    }

    public static class Street {
        @SerializedName("town")
        public String streetName;

        @SerializedName("sid")
        public String streetId;
    }
}
