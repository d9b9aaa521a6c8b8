package com.valnorix.circle.profile.data;

import com.valnorix.json.annotation.JsonField;

public class VersionResponse {

    @JsonField(name = "data")
    public VersionInfo data;

    /**
     * Every key carries the android_ prefix. versionCode is an int, while force and latestVersion
     * stay strings.
     */
    public static class VersionInfo {
        @JsonField(name = "android_force")
        public String force;
        @JsonField(name = "android_update_message")
        public String updateMessage;
        @JsonField(name = "android_latest_version_url")
        public String latestVersionUrl;
        @JsonField(name = "android_latest_version")
        public String latestVersion;
        @JsonField(name = "android_versioncode")
        public int versionCode;
        @JsonField(name = "android_api_host")
        public String apiHost;
        @JsonField(name = "android_h5_host")
        public String h5Host;
    }
}
