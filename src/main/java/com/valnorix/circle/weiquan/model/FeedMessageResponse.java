/*
 * Gson holder pairing one FeedResponse.FeedMessage with a result string read from key r.
 */
package com.valnorix.circle.weiquan.model;

import com.google.gson.annotations.SerializedName;

public class FeedMessageResponse {

    @SerializedName("data")
    public FeedResponse.FeedMessage data;

    @SerializedName("r")
    public String result;
}
