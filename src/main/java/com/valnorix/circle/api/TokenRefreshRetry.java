/*
 * Waits in ApiClient's pending token list and, once a refresh yields a non-empty token, rebuilds
 * the request through createRequest with the saved path, params, file path and in-memory flag,
 * then sends it with the original activity and callback. An empty or null token drops the retry
 * and the callback is never called.
 */
package com.valnorix.circle.api;

import android.app.Activity;
import android.text.TextUtils;

import com.koushikdutta.async.http.AsyncHttpRequest;
import com.valnorix.circle.util.LogUtil;

import java.util.List;

class TokenRefreshRetry implements ApiClient.TokenListener {
    final ApiClient owner;
    final String apiPath;
    final List params;
    final String filePath;
    final boolean inMemory;
    final ApiClient.ResponseCallback callback;
    final Activity activity;

    TokenRefreshRetry(ApiClient owner, String apiPath, List params, String filePath, boolean inMemory, ApiClient.ResponseCallback callback,
                      Activity activity) {
        this.owner = owner;
        this.apiPath = apiPath;
        this.params = params;
        this.filePath = filePath;
        this.inMemory = inMemory;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onAccessToken(String accessToken) {
        if (!TextUtils.isEmpty(accessToken)) {

            LogUtil.logDebug("kpz", "accessToken update");
            // owner.accessToken is set by OauthTokenCallback before it notifies, so it equals the
            // argument here.
            AsyncHttpRequest request = ApiClient.createRequest(owner, apiPath, params, owner.accessToken, filePath, inMemory, callback);
            ApiClient.sendRequest(owner, activity, apiPath, request, callback);
        }
    }

}
