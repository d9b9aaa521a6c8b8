/*
 * Pending token listener for a download: after a non-empty token it rebuilds the request with
 * buildRequest's flag true and the owner's current token, then resends it together with the kept
 * savePath. An empty token drops the download and its callback is never told.
 */
package com.valnorix.circle.api;

import android.app.Activity;
import android.text.TextUtils;

import com.koushikdutta.async.http.AsyncHttpRequest;

import java.util.List;

/**
 * Replays a download after a token refresh. It resends through the sendRequest overload that takes
 * savePath.
 */
class TokenRefreshRetryWithCache implements ApiClient.TokenListener {
    final ApiClient owner;
    final String apiPath;
    final List params;
    final Activity activity;
    final ApiClient.ResponseCallback callback;
    /**
     * Kept from the first attempt so the retried download uses the same path.
     */
    final String savePath;

    TokenRefreshRetryWithCache(ApiClient owner, String apiPath, List params, Activity activity, ApiClient.ResponseCallback callback, String savePath) {
        this.owner = owner;
        this.apiPath = apiPath;
        this.params = params;
        this.activity = activity;
        this.callback = callback;
        this.savePath = savePath;
    }

    @Override
    public void onAccessToken(String accessToken) {
        if (!TextUtils.isEmpty(accessToken)) {
            AsyncHttpRequest request = ApiClient.buildRequest(owner, apiPath, params, owner.accessToken, true);
            ApiClient.sendRequest(owner, activity, request, callback, savePath);
        }
    }
}
