/*
 * Held as a pending token listener; when a refresh delivers a non-empty token it rebuilds the
 * request with buildRequest and resends it through the original activity and callback, while an
 * empty token sends nothing and the callback hears nothing.
 */
package com.valnorix.circle.api;

import android.app.Activity;
import android.text.TextUtils;

import com.koushikdutta.async.http.AsyncHttpRequest;

import java.util.List;

/**
 * Replays the request with the refreshed token held on owner, as a GET.
 */
class TokenRefreshRetryActivity implements ApiClient.TokenListener {
    final ApiClient owner;
    final String apiPath;
    final List params;
    final Activity activity;
    final ApiClient.ResponseCallback callback;

    TokenRefreshRetryActivity(ApiClient owner, String apiPath, List params, Activity activity, ApiClient.ResponseCallback callback) {
        this.owner = owner;
        this.apiPath = apiPath;
        this.params = params;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onAccessToken(String accessToken) {
        if (!TextUtils.isEmpty(accessToken)) {
            // The token comes from owner.accessToken, which is set before listeners run, not from
            // the argument.
            AsyncHttpRequest request = ApiClient.buildRequest(owner, apiPath, params, owner.accessToken, true);
            ApiClient.sendRequest(owner, activity, apiPath, request, callback);
        }
    }
}
