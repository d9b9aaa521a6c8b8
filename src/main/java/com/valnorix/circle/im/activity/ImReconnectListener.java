/*
 * Reconnects the chat socket from the loading view's retry action, with false as the last
 * argument. It does nothing while imClient is null.
 */
package com.valnorix.circle.im.activity;

import com.valnorix.circle.views.LoadingView;

class ImReconnectListener implements LoadingView.RetryListener {

    private final ImActivity activity;

    ImReconnectListener(ImActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        if (activity.imClient != null) {
            activity.imClient.connectSocket(activity.chatTargetId, activity.accessToken, false);
        }
    }
    
}
