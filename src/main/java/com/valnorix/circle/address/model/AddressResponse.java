package com.valnorix.circle.address.model;

import com.valnorix.json.annotation.JsonField;

/**
 * order/addr_add: code 0 is success; addr_id is the saved address and detail the saved fields.
 */
public class AddressResponse {

    @JsonField(name = "r")
    public String result;

    @JsonField(name = "data")
    public AddressData data;

    public static class AddressData {
        @JsonField(name = "code")
        public int code;

        @JsonField(name = "msg")
        public String msg;

        @JsonField(name = "addr_id")
        public String addressId;

        @JsonField(name = "detail")
        public AddressInfo detail;

        public static class AddressInfo {
            @JsonField(name = "address")
            public String address;
            @JsonField(name = "pid")
            public String pid;
            @JsonField(name = "province")
            public String province;
            @JsonField(name = "cid")
            public String cid;
            @JsonField(name = "city")
            public String city;
            @JsonField(name = "did")
            public String did;
            @JsonField(name = "district")
            public String district;
            @JsonField(name = "sid")
            public String sid;
            @JsonField(name = "town")
            public String town;
            @JsonField(name = "street")
            public String street;
            @JsonField(name = "is_default")
            public String isDefault;
            @JsonField(name = "nickname")
            public String nickname;
            @JsonField(name = "phone")
            public String phone;
            @JsonField(name = "postcode")
            public String postcode;
        }
    }
}
