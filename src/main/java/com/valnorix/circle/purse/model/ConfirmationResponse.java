/*
 * Gson model in which data holds an int code and info, whose need_confirmation key is read into
 * status. If the key is absent, status stays 0.
 */
package com.valnorix.circle.purse.model;

import com.google.gson.annotations.SerializedName;

public class ConfirmationResponse {
    @SerializedName("data")
    public ConfirmationData data;

    public class ConfirmationData {
        @SerializedName("code")
        public int code;

        @SerializedName("info")
        public NeedConfirmation info;
    }

    public class NeedConfirmation {
        @SerializedName("need_confirmation")
        public int status;
    }
}
