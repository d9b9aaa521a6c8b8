/*
 * Keeps the activity that registered it and finishes that activity when the exit action arrives;
 * other actions and a null intent are ignored.
 */
package com.valnorix.circle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by every BaseActivity: the "exit app" broadcast finishes the activity.
 */
class AppBroadcastReceiver extends BroadcastReceiver {

    final BaseActivity activity;

    AppBroadcastReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "com.valnorix.circle.action.exitapp".equals(intent.getAction())) {
            activity.finish();
        }
    }
}
