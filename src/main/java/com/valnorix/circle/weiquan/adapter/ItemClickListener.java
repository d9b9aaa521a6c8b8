/*
 * Holds the adapter and message for a tap on a text row's avatar; getView creates one only inside
 * its uinfo != null branch, so onClick can read item.uinfo.
 */
package com.valnorix.circle.weiquan.adapter;

import android.text.TextUtils;
import android.view.View;

import com.valnorix.circle.weiquan.model.FeedResponse;

class ItemClickListener implements View.OnClickListener {
    final CircleChatAdapter adapter;
    final FeedResponse.FeedMessage item;
    ItemClickListener(CircleChatAdapter adapter, FeedResponse.FeedMessage item) {
        this.adapter = adapter;
        this.item = item;
    }
    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(this.item.uinfo.userId)) {
        }
    }
}
