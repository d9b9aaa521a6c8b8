/*
 * Handles a click on a goods row by opening the goods url through UrlRouter.handleProtocol with
 * the adapter's context and chat user id. An empty url does nothing.
 */
package com.valnorix.circle.im.adapter;

import android.text.TextUtils;
import android.view.View;

import com.valnorix.circle.im.model.ChatItemModel;
import com.valnorix.circle.util.UrlRouter;

class GoodsOpenListener implements View.OnClickListener{
    final ChatItemModel message;
    final ChatAdapter chatAdapter;
    GoodsOpenListener(ChatAdapter chatAdapter, ChatItemModel message){
        this.chatAdapter = chatAdapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // goodsInfo is read without a check, which holds because ChatAdapter attaches this
        // listener only when goodsInfo is non-null.
        String urlStr = message.goodsInfo.url;
        if (!TextUtils.isEmpty(urlStr)) {
            UrlRouter.handleProtocol(urlStr, chatAdapter.context, chatAdapter.getChatUserId());
        }
    }
}
