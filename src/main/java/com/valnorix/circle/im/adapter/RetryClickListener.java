/*
 * Retry handler for a chat row; a click passes the row's captured ChatItemModel object itself, not
 * a copy, to ChatManager's shared instance to be published again.
 */
package com.valnorix.circle.im.adapter;

import android.view.View;

import com.valnorix.circle.im.ChatManager;
import com.valnorix.circle.im.model.ChatItemModel;

class RetryClickListener implements View.OnClickListener {
    final ChatAdapter owner;
    final ChatItemModel message;

    RetryClickListener(ChatAdapter owner, ChatItemModel message){
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // 重新发送该消息
        ChatManager.getInstance().publishMessage(message);
    }
}
