/*
 * Routes the connect/share_wap response to WapShare.handleShareResult, together with the activity,
 * the platform and the original parameters.
 */
package com.valnorix.circle.util;

import android.app.Activity;
import android.text.TextUtils;

import com.valnorix.circle.http.RequestHelper;

import org.json.simple.JSONObject;

final class WapShareCallback extends RequestHelper.RequestListener {
    final Activity activity;
    final String type;
    final JSONObject params;

    WapShareCallback(Activity activity, String type, JSONObject params) {
        super();
        this.activity = activity;
        this.type = type;
        this.params = params;
    }

    @Override
    public void onError(RequestHelper.RequestException e) {
        // Error messages are parsed just like a response body, so a server error that carries
        // data.message still counts as success. An empty message or result is ignored with no
        // feedback.
        if (!TextUtils.isEmpty(e.getMessage())) {
            WapShare.handleShareResult(activity, e.getMessage(), type, params);

        }
    }

    @Override
    public void onSuccess(String result) {
        if (!TextUtils.isEmpty(result)) {
            WapShare.handleShareResult(activity, result, type, params);
        }
    }
}
