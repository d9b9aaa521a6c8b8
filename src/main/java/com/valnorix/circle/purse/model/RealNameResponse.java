package com.valnorix.circle.purse.model;

import com.valnorix.json.annotation.JsonField;

/**
 * The code, message and r fields come from BaseResponse.
 */
public class RealNameResponse extends BaseResponse {

    @JsonField(value = "info")
    public RealNameInfo info;

    public class RealNameInfo {

        @JsonField(value = "name")
        public String name;

        @JsonField(value = "identityno")
        public String identityNo;

        @JsonField(value = "isrealname")
        public int realNameStatus;
    }

    public boolean isRealNameVerified() {
        // False when info is absent. Only exactly 1 counts as verified.
        return info != null && info.realNameStatus == 1;
    }
}
