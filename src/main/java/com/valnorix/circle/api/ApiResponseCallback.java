/*
 * Receives a text HTTP response off the main thread, logs it in debug mode, converts the body to
 * the callback's declared type and posts a ResponseDispatch to the main thread. Download progress
 * is throttled to about one-percent steps and posted as ProgressDispatch. Completion first removes
 * this request's entries, keyed by requestId, from the owner's callback map and the shared tag
 * map, then lets ResponseInterceptor take the response before the callback or a finishing activity
 * is checked.
 */
package com.valnorix.circle.api;

import android.app.Activity;
import android.text.TextUtils;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valnorix.circle.util.LogUtil;

import java.lang.reflect.ParameterizedType;

class ApiResponseCallback extends AsyncHttpClient.StringCallback {
    final ApiClient owner;
    final ApiClient.ResponseCallback callback;
    final Activity activity;
    final long requestId;

    /**
     * Byte count at the last posted notice; it is compared with lastBytes to throttle.
     */
    private long lastNotified;
    private long lastBytes;

    ApiResponseCallback(ApiClient owner, ApiClient.ResponseCallback callback, Activity activity, long requestId) {
        this.owner = owner;
        this.callback = callback;
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public void onProgress(AsyncHttpResponse response, long rcvdSize, long totalSize) {
        if (callback == null) return;
        if (activity != null && activity.isFinishing()) return;
        lastBytes = rcvdSize;
        // notify at most once per percent of the total, and always at the end
        if (lastBytes - lastNotified < totalSize / 100 && lastBytes != totalSize) return;
        lastNotified = lastBytes;
        float progress = 1.0f * rcvdSize / totalSize;
        // An unknown or zero total makes the fraction negative, infinite or NaN, and this range
        // test drops it.
        if (callback == null || !(progress >= 0.0f && progress <= 1.0f)) return;
        ApiClient.postToMain(owner, new ProgressDispatch(this, progress));
    }

    @Override
    public void onCompleted(Exception e, AsyncHttpResponse response, String rawBody) {
        // Cleanup comes first, so the maps are emptied even when the interceptor or a finishing
        // activity ends the method early.
        owner.requestCallbacks.remove(Long.valueOf(requestId));
        ApiClient.requestTags.remove(Long.valueOf(requestId));
        if (LogUtil.debugEnabled) {
            if (!TextUtils.isEmpty(rawBody)) {
                try {
                    JsonElement jsonObj = JsonParser.parseString(rawBody);
                    LogUtil.logDebug("httpapi", "\r\n" + owner.converter.toJson(jsonObj));
                } catch(Exception ex) {
                    LogUtil.logDebug("httpapi", rawBody);
                }
            }
            if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                try {
                    JsonElement jsonObj = JsonParser.parseString(e.getMessage());
                    LogUtil.logDebug("httpapi", "\r\n" + owner.converter.toJson(jsonObj));
                } catch(Exception ex) {
                    LogUtil.logDebug("httpapi", e.getMessage());
                }
            }
        }

        // Status is -1 with neither response nor body, 200 with only a body, and the response's
        // own code whenever a response exists.
        int status = -1;
        if (!TextUtils.isEmpty(rawBody)) status = 200;
        if (response != null) status = response.code();

        // A true return means the interceptor took over and the callback is never told.
        if (ResponseInterceptor.handleResponse(status, rawBody)) return;
        if (callback == null) return;
        if (activity != null && activity.isFinishing()) return;
        LogUtil.logDebug("httpapi", "status:" + status);
        // the callback's type argument decides what the body is converted to
        Class clazz = (Class) ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Object result;
        if ("java.lang.String".equals(clazz.getName())) {
            result = rawBody;
        } else {
            // A body that is not the model's JSON (an error page) converts to null, so the
            // callback is still told.
            try {
                result = owner.converter.fromJsonOrNull(rawBody, clazz);
            } catch (RuntimeException ex) {
                LogUtil.logWarn("httpapi", "unreadable body: " + ex.getMessage());
                result = null;
            }
        }
        ApiClient.postToMain(owner, new ResponseDispatch(this, status, result, rawBody));
    }
}
