/*
 * Receives Qzone share results for a QzoneShareThread. Cancel and completion are ignored, and an
 * error posts a failure toast to the UI thread of that thread's activity.
 */
package com.valnorix.circle.util;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QzoneShareListener implements IUiListener {
    final QzoneShareThread thread;

    QzoneShareListener(QzoneShareThread t) {
        super();
        thread = t;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
        thread.activity.runOnUiThread(new ShowQzoneShareFailToast(this));
    }
}
