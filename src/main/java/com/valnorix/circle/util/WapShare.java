package com.valnorix.circle.util;

import android.app.Activity;
import android.content.Intent;

import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.http.RequestHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

import a.b.a.c;
import a.b.a.d;

public class WapShare {

    /**
     * The auth token, when present, goes first, followed by every key of param as a string value.
     */
    public static void shareWap(Activity activity, c param, String platform, String token) {

        List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        if (token != null) {
            nvps.add(new BasicNameValuePair("auth", token));
        }
        for (String key : (Set<String>) param.keySet()) {
            nvps.add(new BasicNameValuePair(key, JsonUtils.getString(param, key)));
        }

        RequestHelper.sendRequestInThread(nvps, "connect/share_wap", "GET", new WapShareCallback(
                activity, platform, param));

    }

    /**
     * A response whose data entry contains a message counts as success. Anything else, including a
     * missing data entry, leads to the branch below, which passes param on as a string.
     */
    static void handleShareResult(Activity activity, String json, String platform,
                                  c param) {
        c jobj = (c) d.a(json);
        jobj = JsonUtils.getMap(jobj, "data");
        if (jobj != null && jobj.containsKey("message")) {
            activity.runOnUiThread(new ShowShareSuccessToast(activity));
        } else {
            // not yet authorized for this platform: open the web auth page
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("wap_share_auth", true);
            intent.putExtra("uri", UrlBuilder.buildUrl("connect/auth") + "?type=" + platform);
            intent.putExtra("param", param.toString());
            activity.startActivity(intent);
        }
    }
}
