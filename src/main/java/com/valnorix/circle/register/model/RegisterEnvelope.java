package com.valnorix.circle.register.model;

import com.valnorix.json.annotation.JsonField;

/**
 * Wraps the status code and message the server returns under the "data" key.
 */
public class RegisterEnvelope {
    @JsonField(name="data")
    public RegisterStatus data;

    public static class RegisterStatus {
        @JsonField(name="code")
        public String code;
        @JsonField(name="message")
        public String message;
    }
}
