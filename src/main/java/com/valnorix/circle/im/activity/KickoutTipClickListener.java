/*
 * Handles a tap on the kickout tip set by NetworkChangeReceiver. It hides the tip, clears the
 * stored kickout flag and reloads the chat through loadChat rather than reconnecting the socket
 * directly.
 */
package com.valnorix.circle.im.activity;

import android.view.View;

import com.valnorix.circle.AppPrefs;

class KickoutTipClickListener implements View.OnClickListener {
    
    private final NetworkChangeReceiver receiver;

    KickoutTipClickListener(NetworkChangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(View v) {
        receiver.activity.networkTipsView.setVisibility(View.GONE);
        if (AppPrefs.isKicouted(receiver.activity)) {
            AppPrefs.setKicouted(receiver.activity, false);
        }
        receiver.activity.loadChat();
    }
}
