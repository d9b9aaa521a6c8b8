/*
 * Runnable that calls dismissDialog on its activity; ShareUtils.showProgress posts it to the UI
 * thread.
 */
package com.valnorix.circle.util;

import com.valnorix.circle.activity.BaseActivity;

final class DismissDialogTask implements Runnable {
    final BaseActivity activity;

    DismissDialogTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.dismissDialog();
    }
}
