/*
 * On click, hands a feed message to the MessagePoller singleton's sendMessage. A network is first
 * checked through the application instance; with none, the click does nothing and gives no
 * feedback.
 */
package com.valnorix.circle.weiquan.adapter;

import android.view.View;

import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.util.NetworkUtils;
import com.valnorix.circle.weiquan.activity.MessagePoller;
import com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage;

class MessagePollClickListener implements View.OnClickListener {
    final CircleChatAdapter adapter;
    final FeedMessage message;

    MessagePollClickListener(CircleChatAdapter adapter, FeedMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        if(NetworkUtils.isNetworkAvailable(ValnorixApplication.getInstance())) {
            MessagePoller.getInstance().sendMessage(this.message);
        }

    }
}
