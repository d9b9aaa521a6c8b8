/*
 * Gson model of the reply to saving an address. It holds the outer r string and a data object with
 * a numeric code, a message, the new address id and the saved fields.
 */
package com.valnorix.circle.address.model;

import com.google.gson.annotations.SerializedName;

/**
 * order/addr_add: code 0 is success; addr_id is the saved address and detail the saved fields.
 */
public class AddressResponse {

    @SerializedName("r")
    public String result;

    @SerializedName("data")
    public AddressData data;

    public static class AddressData {
        /**
         * Read as an int here, while AreaResponse reads its code as a String.
         */
        @SerializedName("code")
        public int code;

        @SerializedName("msg")
        public String msg;

        @SerializedName("addr_id")
        public String addressId;

        @SerializedName("detail")
        public AddressInfo detail;

        /**
         * A separate Gson type from the package's AddressInfo despite the shared name. Here
         * is_default is a String, and address and postcode are added.
         */
        public static class AddressInfo {
            @SerializedName("address")
            public String address;
            @SerializedName("pid")
            public String pid;
            @SerializedName("province")
            public String province;
            @SerializedName("cid")
            public String cid;
            @SerializedName("city")
            public String city;
            @SerializedName("did")
            public String did;
            @SerializedName("district")
            public String district;
            @SerializedName("sid")
            public String sid;
            @SerializedName("town")
            public String town;
            @SerializedName("street")
            public String street;
            @SerializedName("is_default")
            public String isDefault;
            @SerializedName("nickname")
            public String nickname;
            @SerializedName("phone")
            public String phone;
            @SerializedName("postcode")
            public String postcode;
        }
    }
}
