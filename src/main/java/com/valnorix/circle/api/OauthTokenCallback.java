/*
 * Handles the OAuth replies behind a token refresh and completes the TokenListeners waiting in
 * ApiClient.pendingListeners. A reply with access_token is stored on the owner and in AppPrefs;
 * one with only a code starts an oauth/access_token request that uses this same object as
 * callback, so that reply returns through onSuccess. Failure, or a reply with neither field, gives
 * each waiting listener null. All access to the listener list is synchronized on the list.
 */
package com.valnorix.circle.api;

import android.text.TextUtils;
import android.util.Log;

import com.koushikdutta.async.http.AsyncHttpRequest;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.util.JsonUtil;
import com.valnorix.circle.util.LogUtil;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class OauthTokenCallback extends ApiClient.ResponseCallback<String> {
    final ApiClient owner;

    OauthTokenCallback(ApiClient owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(int statusCode, String rawJson, String message) {
        // Each listener is told once and the list is emptied, so a later refresh starts with no
        // stale waiters.
        synchronized (ApiClient.pendingListeners) {
            for (Iterator iterator = ApiClient.pendingListeners.iterator(); iterator.hasNext(); ) {
                ApiClient.TokenListener listener = (ApiClient.TokenListener) iterator.next();
                listener.onAccessToken(null);
            }
            ApiClient.pendingListeners.clear();
        }
    }

    @Override
    public void onSuccess(String result) {
        if (TextUtils.isEmpty(result)) {
            LogUtil.logError("Base API oauth/authorize", "result is null");
        } else {
            // The String type argument makes ApiResponseCallback hand over the raw body, so it is
            // parsed as JSON here.
            JSONObject json = (JSONObject) JSONValue.parse(result);
            String code = JsonUtil.getString(json, "code");
            String token = JsonUtil.getString(json, "access_token");
            // without a token the returned code is exchanged for one first
            if (TextUtils.isEmpty(token)) {
                if (TextUtils.isEmpty(code)) {
                    // neither a token nor a code to exchange: every waiting listener gets null
                    LogUtil.logError("Base API oauth/access_token", "no access token or code");
                    onFailure(0, result, "no access token or code");
                    return;
                }
                List params = new ArrayList();
                params.add(new BasicNameValuePair("grant_type", "authorization_code"));
                Log.d("ZOE", "ValnorixApplication.CLIENT_CODE2=" + ValnorixApplication.CLIENT_CODE);
                params.add(new BasicNameValuePair("client_id", ValnorixApplication.CLIENT_CODE + ""));
                params.add(new BasicNameValuePair("code", code));
                params.add(new BasicNameValuePair("redirect_uri", ""));
                AsyncHttpRequest request = ApiClient.buildRequest(owner, "oauth/access_token", params, null, true);
                // With a null activity the finishing-activity checks in ApiResponseCallback never
                // skip this reply.
                ApiClient.sendRequest(owner, null, "oauth/access_token", request, this);
                return;
            }
            synchronized (ApiClient.pendingListeners) {
                // The token is set on the owner before listeners run, because TokenRefreshRetry
                // and others read owner.accessToken instead of their argument.
                owner.accessToken = token;
                AppPrefs.setAccessToken(ValnorixApplication.getInstance(), token);
                for (Iterator iterator = ApiClient.pendingListeners.iterator(); iterator.hasNext(); ) {
                    ApiClient.TokenListener listener = (ApiClient.TokenListener) iterator.next();
                    listener.onAccessToken(owner.accessToken);
                }
                ApiClient.pendingListeners.clear();
            }
        }
    }
}
