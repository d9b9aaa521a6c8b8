/*
 * Receives a download saved to a file, throttles progress to about one-percent steps and posts the
 * raw byte counts as ProgressNotifier, then on completion lets ResponseInterceptor see the status
 * and otherwise posts a FinishNotifier to the main thread.
 */
package com.valnorix.circle.api;

import android.app.Activity;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.valnorix.circle.util.LogUtil;

import java.io.File;

class FileDownloadListener extends AsyncHttpClient.FileCallback {
    final ApiClient owner;
    final ApiClient.ResponseCallback callback;
    final Activity activity;
    private long lastNotified;
    private long lastBytes;

    FileDownloadListener(ApiClient owner, ApiClient.ResponseCallback callback, Activity activity) {
        this.owner = owner;
        this.callback = callback;
        this.activity = activity;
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
        if (!(progress >= 0.0f && progress <= 1.0f)) return;
        // The counts are posted rather than the fraction, and ProgressNotifier divides them on the
        // main thread.
        ApiClient.postToMain(owner, new ProgressNotifier(this, rcvdSize, totalSize));
    }

    @Override
    public void onCompleted(Exception e, AsyncHttpResponse response, File result) {
        // Without a response the status stays -1, which FinishNotifier treats as failure; the
        // exception is not inspected.
        int status = -1;
        if (response != null) {
            status = response.code();
        }
        if (ResponseInterceptor.handleResponse(status, null)) return;
        if (callback == null) return;
        if (activity != null && activity.isFinishing()) return;
        LogUtil.logDebug("httpapi", "status:" + status);
        ApiClient.postToMain(owner, new FinishNotifier(this, status, result));
    }
}
