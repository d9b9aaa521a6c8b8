/*
 * Models a reply whose data object carries a string code and a message, each bound to its JSON
 * key.
 */
package com.valnorix.circle.register.model;

import com.google.gson.annotations.SerializedName;

public class RegisterEnvelope {
    @SerializedName("data")
    public RegisterStatus data;

    public static class RegisterStatus {
        @SerializedName("code")
        public String code;
        @SerializedName("message")
        public String message;
    }
}
