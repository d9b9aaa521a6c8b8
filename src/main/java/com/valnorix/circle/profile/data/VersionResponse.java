/*
 * Gson model of Android version info: an update flag, a message, a download URL, the version name
 * and code, and API and H5 hosts.
 */
package com.valnorix.circle.profile.data;

import com.google.gson.annotations.SerializedName;

public class VersionResponse {

    @SerializedName("data")
    public VersionInfo data;

    public static class VersionInfo {
        /**
         * android_force is read as a string while versionCode is an int, so a non-numeric
         * android_versioncode makes Gson fail.
         */
        @SerializedName("android_force")
        public String force;
        @SerializedName("android_update_message")
        public String updateMessage;
        @SerializedName("android_latest_version_url")
        public String latestVersionUrl;
        @SerializedName("android_latest_version")
        public String latestVersion;
        @SerializedName("android_versioncode")
        public int versionCode;
        @SerializedName("android_api_host")
        public String apiHost;
        @SerializedName("android_h5_host")
        public String h5Host;
    }
}
