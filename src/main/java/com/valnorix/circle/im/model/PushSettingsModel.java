package com.valnorix.circle.im.model;

import com.valnorix.json.annotation.JsonField;

public class PushSettingsModel {

    /**
     * Push settings for one pid, with the sound setting as an int.
     */
    public static class PushConfig {

        @JsonField(name = "pid")
        public String pid;

        @JsonField(name = "alert")
        public String alert;

        @JsonField(name = "msgSound")
        public int msgSound;
    }
}
