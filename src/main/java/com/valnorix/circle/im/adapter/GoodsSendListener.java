/*
 * Handles a click by sending a goods row's url as a text message through ChatAdapter.sendText, and
 * does nothing when goodsInfo is null.
 */
package com.valnorix.circle.im.adapter;

import android.view.View;

import com.valnorix.circle.im.model.ChatItemModel;

class GoodsSendListener implements View.OnClickListener{
    final ChatItemModel message;
    final ChatAdapter chatAdapter;
    GoodsSendListener(ChatAdapter chatAdapter, ChatItemModel message){
        this.chatAdapter = chatAdapter;
        this.message = message;
    }
    @Override
    public void onClick(View v) {
        if (message.goodsInfo != null) {
            chatAdapter.sendText(message.goodsInfo.url);
        }
    }
}
