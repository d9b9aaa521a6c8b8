/*
 * Gson model whose data object holds a single integer status.
 */
package com.valnorix.circle.profile.data;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {

    @SerializedName("data")
    public StatusData data;

    public static class StatusData {
        @SerializedName("status")
        public int status;
    }
}
