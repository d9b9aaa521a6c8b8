/*
 * A Runnable that shows the share-failed toast on the activity held by a QQShareListener, which
 * posts it to the UI thread.
 */
package com.valnorix.circle.util;

import com.valnorix.circle.views.CustomToast;

class ShowQQShareFailToast implements Runnable {
    final QQShareListener listener;

    ShowQQShareFailToast(QQShareListener l) {
        super();
        listener = l;
    }

    @Override
    public void run() {
        CustomToast.makeToast(listener.activity, "分享失败", 2000).show();
    }
}
