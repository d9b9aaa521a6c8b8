/*
 * Toggles a feed message's like from its row. The adapter's unlikeItem or likeItem receives the
 * message plus the row's count text and icon to update.
 */
package com.valnorix.circle.weiquan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage;

/** 喜欢按钮的响应事件 */
class LikeClickListener implements View.OnClickListener {
	final CircleChatAdapter adapter;
	final FeedMessage message;
	final TextView likeText;
	final ImageView likeIcon;

	LikeClickListener(CircleChatAdapter adapter, FeedMessage message, TextView likeText, ImageView likeIcon) {
		this.adapter = adapter;
		this.message = message;
		this.likeText = likeText;
		this.likeIcon = likeIcon;
	}

	@Override
	public void onClick(View view) {
		// Only likeStatus 1 counts as liked. Any other value, including 0, leads to likeItem.
		if (this.message.likeStatus == 1) {
			this.adapter.unlikeItem(this.message, this.likeText, this.likeIcon);
		} else {
			this.adapter.likeItem(this.message, this.likeText, this.likeIcon);
		}

	}
}
