/*
 * Shares through the server's web endpoint and reacts to its answer. shareWap sends every
 * parameter, plus the auth token when present, as a GET to connect/share_wap in a background
 * request. WapShareCallback hands the response text to handleShareResult, which shows a success
 * toast or opens the web authorisation page.
 */
package com.valnorix.circle.util;

import android.app.Activity;
import android.content.Intent;

import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.http.RequestHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class WapShare {

    public static void shareWap(Activity activity, JSONObject param, String platform, String token) {

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        if (token != null) {
            nvps.add(new BasicNameValuePair("auth", token));
        }
        // Each key becomes one string pair through JsonUtil.getString, and the auth pair, if any,
        // comes first.
        for (String key : (Set<String>) param.keySet()) {
            nvps.add(new BasicNameValuePair(key, JsonUtil.getString(param, key)));
        }

        RequestHelper.sendRequestInThread(nvps, "connect/share_wap", "GET", new WapShareCallback(
                activity, platform, param));

    }

    static void handleShareResult(Activity activity, String json, String platform,
                                  JSONObject param) {
        JSONObject jobj = (JSONObject) JSONValue.parse(json);
        jobj = JsonUtil.getMap(jobj, "data");
        // Success depends only on data containing a message key. Any other shape, including a
        // missing data map, leads to the auth page, which gets the original params as JSON text.
        if (jobj != null && jobj.containsKey("message")) {
            activity.runOnUiThread(new ShowShareSuccessToast(activity));
        } else {
            // not yet authorized for this platform: open the web auth page
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("wap_share_auth", true);
            intent.putExtra("uri", AppUtils.resolveUrl("connect/auth") + "?type=" + platform);
            intent.putExtra("param", param.toString());
            activity.startActivity(intent);
        }
    }
}
