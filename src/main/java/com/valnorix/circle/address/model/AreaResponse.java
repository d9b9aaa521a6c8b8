package com.valnorix.circle.address.model;

import com.valnorix.json.annotation.JsonField;

import java.util.ArrayList;

/**
 * order/addr_select with pid, cid and did: the streets of a district in data.result.list.
 */
public class AreaResponse {

    @JsonField(name = "r")
    public String result;

    @JsonField(name = "data")
    public AreaData data;

    public static class AreaData {
        @JsonField(name = "code")
        public String code;

        @JsonField(name = "msg")
        public String msg;

        @JsonField(name = "result")
        public StreetList result;
    }

    public static class StreetList {
        @JsonField(name = "list")
        public ArrayList<Street> list;
    }

    public static class Street {
        @JsonField(name = "town")
        public String streetName;

        @JsonField(name = "sid")
        public String streetId;
    }
}
