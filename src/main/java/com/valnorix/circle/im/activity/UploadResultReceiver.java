/*
 * Forwards upload results to the page in ImWapActivity by calling window.MLS.onUploadComplete with
 * the response string, if the page defines that function.
 */
package com.valnorix.circle.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnorix.circle.util.LogUtil;

class UploadResultReceiver extends BroadcastReceiver {
    final ImWapActivity activity;

    UploadResultReceiver(ImWapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String caller = intent.getStringExtra("caller");
        String response = intent.getStringExtra("response");
        // Only broadcasts whose caller extra equals the activity's simple class name are handled.
        if (activity.getClass().getSimpleName().equals(caller) && activity.webView != null) {
            LogUtil.logWarn("ImActivity", "response : " + response);
            // escape the response so it stays inside the single-quoted JavaScript string
            String escaped = response == null ? null : response.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            // Backslashes are doubled first so that the backslashes added for quotes and newlines
            // are not doubled again; for example, it's becomes it\'s. A null response reaches the
            // page as the string null.
            activity.webView
                    .loadUrl("javascript:if (window.MLS) { if (window.MLS.onUploadComplete) window.MLS.onUploadComplete('"
                            + escaped + "'); }");
        }
    }
}
