/*
 * Handles the reply that opens a chat session. A service reply triggers the kickout handling. A
 * successful reply sets the chat target, points the adapter at it and opens the socket. Anything
 * else, or a failure, shows the empty state.
 */
package com.valnorix.circle.im.activity;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.im.model.SendMessageResponse;
import com.valnorix.circle.views.LoadingView;

class ImKickoutCallback extends ResponseCallback<SendMessageResponse> {

    private final ImActivity activity;
    private final LoadingView loadingDialog;

    ImKickoutCallback(ImActivity activity, LoadingView loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onSuccess(SendMessageResponse data) {
        // isService is checked first, so a reply with both flags set goes down the kickout path.
        if (data != null && data.isService == 1) {
            activity.onKickoutPush(false, data.title, data.message);
        } else if (data != null && data.successful == 1) {
            activity.chatTargetId = data.to;
            activity.adapter.setChatUserId(activity.chatTargetId);
            // The target id must be stored before connecting, because connectSocket is given that
            // field.
            activity.imClient.connectSocket(activity.chatTargetId, activity.accessToken, false);
        } else {
            loadingDialog.showEmpty();
        }
    }

    @Override
    public void onFailure(int code, SendMessageResponse result, String msg) {
        loadingDialog.showEmpty();
    }

}
