/*
 * A Runnable that shows the share-failed toast on the activity reached through a
 * QzoneShareListener's thread.
 */
package com.valnorix.circle.util;

import com.valnorix.circle.views.CustomToast;

class ShowQzoneShareFailToast implements Runnable {
    final QzoneShareListener listener;

    ShowQzoneShareFailToast(QzoneShareListener l) {
        super();
        listener = l;
    }

    @Override
    public void run() {
        CustomToast.makeToast(listener.thread.activity, "分享失败", 2000).show();
    }
}
