/*
 * Extends the shared reply with info holding a name, an identity number and an int read from
 * isrealname.
 */
package com.valnorix.circle.purse.model;

import com.google.gson.annotations.SerializedName;

public class RealNameResponse extends BaseResponse {

    @SerializedName("info")
    public RealNameInfo info;

    public class RealNameInfo {

        @SerializedName("name")
        public String name;

        @SerializedName("identityno")
        public String identityNo;

        @SerializedName("isrealname")
        public int realNameStatus;
    }

    /**
     * Only the value 1 counts. Missing info, an absent flag (which stays 0) or any other number
     * gives false.
     */
    public boolean isRealNameVerified() {
        return info != null && info.realNameStatus == 1;
    }
}
