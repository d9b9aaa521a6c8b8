/*
 * Pending token listener that rebuilds a request with buildRequest's flag false and resends it
 * with the saved activity and callback once a non-empty token arrives; otherwise the request is
 * dropped without notice.
 */
package com.valnorix.circle.api;

import android.app.Activity;
import android.text.TextUtils;

import com.koushikdutta.async.http.AsyncHttpRequest;

import java.util.List;

/**
 * Replays the request after a token refresh, as a POST.
 */
class TokenRefreshRetryNoCache implements ApiClient.TokenListener {
    final ApiClient owner;
    final String apiPath;
    final List params;
    final Activity activity;
    final ApiClient.ResponseCallback callback;

    TokenRefreshRetryNoCache(ApiClient owner, String apiPath, List params, Activity activity, ApiClient.ResponseCallback callback) {
        this.owner = owner;
        this.apiPath = apiPath;
        this.params = params;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onAccessToken(String accessToken) {
        if (!TextUtils.isEmpty(accessToken)) {
            // This one passes the argument token, which matches owner.accessToken since
            // OauthTokenCallback stores it before notifying.
            AsyncHttpRequest request = ApiClient.buildRequest(owner, apiPath, params, accessToken, false);
            ApiClient.sendRequest(owner, activity, apiPath, request, callback);
        }
    }
}
