/*
 * Resend button handler for a chat row: tapping it hands the same ChatItemModel back to the
 * ChatManager singleton's publishMessage.
 */
package com.valnorix.circle.im.adapter;

import android.view.View;

import com.valnorix.circle.im.ChatManager;
import com.valnorix.circle.im.model.ChatItemModel;

class ResendClickListener implements View.OnClickListener{
    final ChatAdapter owner;
    final ChatItemModel message;

    ResendClickListener(ChatAdapter owner, ChatItemModel message){
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        //重新发送消息
        ChatManager.getInstance().publishMessage(message);
    }
}
