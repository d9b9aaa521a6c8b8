/*
 * Handles the two actions MainPresenter registers. Logout finishes the main activity, and a
 * message-count update passes its number to the tab tips.
 */
package com.valnorix.circle.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnorix.circle.util.LogUtil;

class MainReceiver extends BroadcastReceiver {
    final MainPresenter presenter;

    MainReceiver(MainPresenter presenter) {
        this.presenter = presenter;
    }

    public void onReceive(Context context, Intent intent) {
        LogUtil.logDebug(this.presenter.TAG, "onReceive:" + intent.getAction());
        if (intent.getAction().equals("com.valnorix.circle.action.logout")) {
            this.presenter.activity.finish();
        } else if (intent.getAction().equals("com.valnorix.circle.action.update_msg_num")) {
            // A missing data extra counts as 0.
            int data = intent.getIntExtra("data", 0);
            this.presenter.updateTabTips(data);
        }
    }
}
