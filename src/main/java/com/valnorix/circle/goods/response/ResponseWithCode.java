/*
 * Gson model for replies whose data object carries only an integer code.
 */
package com.valnorix.circle.goods.response;

import com.google.gson.annotations.SerializedName;

public class ResponseWithCode {
    @SerializedName("data")
    public CodeData data;

    /**
     * The code field stays 0 when the reply omits it.
     */
    public class CodeData {
        @SerializedName("code")
        public int code;
    }
}
