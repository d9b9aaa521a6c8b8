/*
 * Broadcast receiver owned by ProfilePurseActivity. On a matching action it reloads the real-name
 * status with autoStart off, so autonymInfo is refreshed without opening any screen.
 */
package com.valnorix.circle.purse.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播接收者，主要接收钱包更新的广播
 */
class PurseUpdateReceiver extends BroadcastReceiver 
{
    final ProfilePurseActivity activity;

    PurseUpdateReceiver(ProfilePurseActivity activity) 
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) 
    {
        if (ProfilePurseActivity.PURSE_RECEIVER_ACTION_UPDATE
                .equals(intent.getAction()))
        {
            activity.loadAutonymInfo(false);
        }
    }
}
