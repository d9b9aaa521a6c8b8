/*
 * Opens CircleMsgDetailActivity for a feed message, then registers a DetailLikeStatusListener.
 * Likes changed on that screen then update this message and the row's count text and icon held
 * here.
 */
package com.valnorix.circle.weiquan.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.circle.weiquan.activity.CircleMsgDetailActivity;
import com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage;

class MessageDetailClickListener implements View.OnClickListener {
	final CircleChatAdapter adapter;
	final FeedMessage message;
	final TextView likeText;
	final ImageView likeIcon;

	MessageDetailClickListener(CircleChatAdapter adapter, FeedMessage message, TextView likeText, ImageView likeIcon) {
		this.adapter = adapter;
		this.message = message;
		this.likeText = likeText;
		this.likeIcon = likeIcon;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.activity, CircleMsgDetailActivity.class);
		// The message id goes out as a string under the "circleid" key, with the adapter's owner
		// check sent as "isAdmin".
		intent.putExtra("circleid", String.valueOf(message.msgId));
		intent.putExtra("isAdmin", adapter.isCircleOwner(this.message));
		adapter.activity.startActivity(intent);
		CircleMsgDetailActivity.setLikeStatusChangeListener(new DetailLikeStatusListener(this));
	}
}
