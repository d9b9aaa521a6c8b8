/*
 * Click listener holding the chat adapter and a feed message. On click it tests whether
 * message.uinfo.nickname is empty, which requires uinfo to be non-null.
 */
package com.valnorix.circle.weiquan.adapter;

import android.text.TextUtils;
import android.view.View;

import com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage;

class UserInfoClickListener implements View.OnClickListener {
    final CircleChatAdapter adapter;
    final FeedMessage message;

    UserInfoClickListener(CircleChatAdapter adapter, FeedMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        if(!TextUtils.isEmpty(this.message.uinfo.nickname)) {
            ;
        }

    }
}
