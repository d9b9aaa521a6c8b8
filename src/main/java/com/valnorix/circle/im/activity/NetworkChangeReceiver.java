/*
 * Reacts to connectivity changes while the app is in the foreground. With a network, a stored
 * kickout shows the kickout tip and disconnects. Otherwise the tip is hidden and the chat is
 * reconnected, or loaded when no target is known yet. Without a network, the network tip is shown
 * and the client disconnects.
 */
package com.valnorix.circle.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;

class NetworkChangeReceiver extends BroadcastReceiver {
    
    /**
     * Package visible so KickoutTipClickListener can reach the activity through this receiver.
     */
    final ImActivity activity;

    NetworkChangeReceiver(ImActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcasts and background changes are ignored.
        if (!activity.isAppOnForeground() ||
                !intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            return;
        }
        android.net.ConnectivityManager manager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        activity.networkTipsView.setText(R.string.im_network_tips);
        // A null active network means no connection and takes the else branch.
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (AppPrefs.isKicouted(activity)) {
                activity.networkTipsView.setText(R.string.im_kickout_tips);
                activity.networkTipsView.setVisibility(View.VISIBLE);
                // While kicked out, the connection is dropped and rejoined only after the user
                // taps the tip.
                activity.imClient.disconnect(true);
                activity.networkTipsView.setOnClickListener(new KickoutTipClickListener(this));
            } else {
                activity.networkTipsView.setVisibility(View.GONE);
                // The click listener is removed so a hidden tip cannot trigger a reload.
                activity.networkTipsView.setOnClickListener(null);
                // A known target means a session was opened before and only the socket needs
                // reopening. Without one, loadChat starts from the beginning.
                if (!TextUtils.isEmpty(activity.chatTargetId)) {
                    activity.imClient.connectSocket(activity.chatTargetId, activity.accessToken, true);
                } else {
                    activity.loadChat();
                }
            }
            // The history indicator is hidden on either reconnect path.
            activity.historyContainer.setVisibility(View.GONE);
        } else {
            activity.networkTipsView.setText(R.string.im_network_tips);
            activity.networkTipsView.setVisibility(View.VISIBLE);
            // The offline tip has no action because retrying would fail until the network returns.
            activity.networkTipsView.setOnClickListener(null);
            activity.imClient.disconnect(true);
        }
    }
}
