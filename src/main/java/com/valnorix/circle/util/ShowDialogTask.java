/*
 * Runnable that calls showValnorixDialog on its activity; ShareUtils.showProgress posts it to the
 * UI thread.
 */
package com.valnorix.circle.util;

import com.valnorix.circle.activity.BaseActivity;

final class ShowDialogTask implements Runnable {
    final BaseActivity activity;

    ShowDialogTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showValnorixDialog();
    }
}
