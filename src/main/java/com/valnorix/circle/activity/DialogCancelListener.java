/*
 * When a progress dialog is cancelled, for example by the back key, this dismisses it and cancels
 * the ApiClient request registered under the timestamp given at construction, so the dialog and
 * its request end together.
 */
package com.valnorix.circle.activity;

import android.content.DialogInterface;

import com.valnorix.circle.api.ApiClient;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final BaseActivity activity;
    final long timestamp;

    DialogCancelListener(BaseActivity activity, long timestamp) {
        this.activity = activity;
        this.timestamp = timestamp;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        ApiClient.getInstance().cancelRequest(timestamp);
    }

}
