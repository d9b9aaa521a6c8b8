/*
 * Gson mapping for connection settings under data.ws, with timeout and reconnect_interval as longs
 * and max_count as an int. error_code sits at the top level.
 */
package com.valnorix.circle.im.model;

import com.google.gson.annotations.SerializedName;

public class WsConfigModel {
    @SerializedName("data")
    public WsConfigData data;

    @SerializedName("error_code")
    public int errorCode;

    public static class WsConfigData {

        @SerializedName("ws")
        public WsConfig ws;

        public static class WsConfig {
            @SerializedName("timeout")
            public long timeout;
            @SerializedName("reconnect_interval")
            public long reconnectInterval;
            @SerializedName("max_count")
            public int maxCount;
        }
    }
}
