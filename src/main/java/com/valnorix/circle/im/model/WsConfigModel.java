package com.valnorix.circle.im.model;

import com.valnorix.json.annotation.JsonField;

public class WsConfigModel {
    @JsonField(name = "data")
    public WsConfigData data;

    @JsonField(name = "error_code")
    public int errorCode;

    public static class WsConfigData {

        @JsonField(name = "ws")
        public WsConfig ws;

        /**
         * Settings read from the "ws" object: timeout and reconnect interval as longs, and a
         * maximum count.
         */
        public static class WsConfig {
            @JsonField(name = "timeout")
            public long timeout;
            @JsonField(name = "reconnect_interval")
            public long reconnectInterval;
            @JsonField(name = "max_count")
            public int maxCount;
        }
    }
}
