package com.valnorix.circle.profile.data;

import com.valnorix.json.annotation.JsonField;

public class MessageResponse {

    @JsonField(name = "data")
    public MessageData data;

    /**
     * Inner class: an instance needs an enclosing MessageResponse.
     */
    public class MessageData {
        @JsonField(name = "code")
        public int code;
        @JsonField(name = "message")
        public String message;
    }
}
