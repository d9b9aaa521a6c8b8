/*
 * Reads three on/off share flags from a JSON object in which each value is the string 1 or 0. Each
 * flag starts false and becomes true only when its key holds 1. A null input gives null rather
 * than a settings object.
 */
package com.valnorix.circle.profile.data;

import org.json.simple.JSONObject;

import com.valnorix.circle.util.JsonUtil;

public class ShareSettings {
    public boolean weiboEnabled;
    public boolean qzoneEnabled;
    public boolean txweiboEnabled;

    public static ShareSettings parse(JSONObject json) {
        if (json == null) {
            return null;
        } else {
            ShareSettings settings = new ShareSettings();
            if (json.containsKey("weibo")) {
                String weibo = JsonUtil.getString(json, "weibo");
                if ("1".equals(weibo)) {
                    settings.weiboEnabled = true;
                } else if ("0".equals(weibo)) {
                    settings.weiboEnabled = false;
                }
            }
            if (json.containsKey("qzone")) {
                String qzone = JsonUtil.getString(json, "qzone");
                if ("1".equals(qzone)) {
                    settings.qzoneEnabled = true;
                } else if ("0".equals(qzone)) {
                    settings.qzoneEnabled = false;
                }
            }
            if (json.containsKey("txweibo")) {
                String txweibo = JsonUtil.getString(json, "txweibo");
                if ("1".equals(txweibo)) {
                    settings.txweiboEnabled = true;
                } else if ("0".equals(txweibo)) {
                    settings.txweiboEnabled = false;
                }
            }
            return settings;
        }
    }
}
