package com.valnorix.circle.profile.data;

import com.valnorix.json.annotation.JsonField;

public class StatusResponse {

    @JsonField(name = "data")
    public StatusData data;

    /**
     * Static nested, so it can be created without a StatusResponse.
     */
    public static class StatusData {
        @JsonField(name = "status")
        public int status;
    }
}
