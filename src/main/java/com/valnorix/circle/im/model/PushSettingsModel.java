/*
 * Holds push settings as PushConfig, mapping pid, alert and msgSound; the outer class only groups
 * it.
 */
package com.valnorix.circle.im.model;

import com.google.gson.annotations.SerializedName;

public class PushSettingsModel {

    public static class PushConfig {

        @SerializedName("pid")
        public String pid;

        @SerializedName("alert")
        public String alert;

        @SerializedName("msgSound")
        public int msgSound;
    }
}
