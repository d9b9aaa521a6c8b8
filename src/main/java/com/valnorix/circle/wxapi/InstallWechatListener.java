/*
 * Dialog button listener that closes its dialog and, when a download URL was given, opens it with
 * an ACTION_VIEW intent.
 */
package com.valnorix.circle.wxapi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Install button of the "WeChat not installed" and "WeChat too old" dialogs: opens the WeChat download URL in the browser.
 */
class InstallWechatListener implements DialogInterface.OnClickListener {

    final String downloadUrl;
    final Context context;

    InstallWechatListener(String downloadUrl, Context context) {
        this.downloadUrl = downloadUrl;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A null or empty URL only closes the dialog.
        if (!TextUtils.isEmpty(downloadUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
            // Needed when context is not an Activity, since starting an activity from another
            // context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
