/*
 * Retries the chat connection when the network tip is tapped. It hides the tip, clears any stored
 * kickout flag, then reconnects with true as the last argument.
 */
package com.valnorix.circle.im.activity;

import android.view.View;

import com.valnorix.circle.AppPrefs;

class ImRetryClickListener implements View.OnClickListener {

    private final ImActivity activity;

    ImRetryClickListener(ImActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.networkTipsView.setVisibility(View.GONE);
        if (AppPrefs.isKicouted(activity)) {
            // The flag is cleared before reconnecting so later network changes are not handled as
            // a kickout.
            AppPrefs.setKicouted(activity, false);
        }
        activity.imClient.connectSocket(activity.chatTargetId, activity.accessToken, true);
    }

}
