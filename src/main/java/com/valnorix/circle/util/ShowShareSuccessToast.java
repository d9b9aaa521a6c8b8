/*
 * A Runnable that shows the share-succeeded toast on the given activity; WapShare posts it to the
 * UI thread.
 */
package com.valnorix.circle.util;

import android.app.Activity;

import com.valnorix.circle.views.CustomToast;

final class ShowShareSuccessToast implements Runnable {
    final Activity activity;

    ShowShareSuccessToast(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        CustomToast.makeToast(activity, "分享成功", 2000).show();
    }
}
