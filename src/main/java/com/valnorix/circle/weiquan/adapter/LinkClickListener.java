/*
 * Opens a link row's target: getView binds one to the link content area on each bind, and a tap
 * hands link.link and the adapter's activity to UrlRouter.parseProtocol.
 */
package com.valnorix.circle.weiquan.adapter;

import android.view.View;

import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.weiquan.model.FeedResponse;

class LinkClickListener implements View.OnClickListener {
    final CircleChatAdapter adapter;
    final FeedResponse.CommonLink link;
    LinkClickListener(CircleChatAdapter adapter, FeedResponse.CommonLink link) {
        this.adapter = adapter;
        this.link = link;
    }
    @Override
    public void onClick(View v) {
        UrlRouter.parseProtocol(link.link, adapter.activity);
    }
}
