/*
 * Switches a feed message between liked and unliked when tapped, using the same rule as
 * LikeClickListener. A likeStatus of 1 calls the adapter's unlikeItem and any other value calls
 * likeItem, each given the row's count text and like icon to redraw.
 */
package com.valnorix.circle.weiquan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage;

class ToggleLikeClickListener implements View.OnClickListener {
    final CircleChatAdapter adapter;
    final FeedMessage message;
    final TextView likeText;
    final ImageView likeIcon;

    ToggleLikeClickListener(CircleChatAdapter adapter, FeedMessage message, TextView likeText, ImageView likeIcon) {
        this.adapter = adapter;
        this.message = message;
        this.likeText = likeText;
        this.likeIcon = likeIcon;
    }

    @Override
    public void onClick(View view) {
        if(this.message.likeStatus == 1) {
            this.adapter.unlikeItem(this.message, this.likeText, this.likeIcon);
        } else {
            this.adapter.likeItem(this.message, this.likeText, this.likeIcon);
        }

    }
}
