/*
 * Receives QQ share results from the Tencent SDK. Cancel and completion are ignored, and an error
 * posts a failure toast to the activity's UI thread.
 */
package com.valnorix.circle.util;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

final class QQShareListener implements IUiListener {
    final Activity activity;

    QQShareListener(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
        activity.runOnUiThread(new ShowQQShareFailToast(this));
    }
}
