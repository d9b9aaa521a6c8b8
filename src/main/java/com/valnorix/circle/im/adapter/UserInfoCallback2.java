/*
 * Receives the friend-info reply for one chat session row of a MessageListAdapter and fills that
 * row's holder. On failure it shows the default round avatar and uses the session uid as the name.
 * On a non-empty success it caches the friends and passes the first one to bindItem.
 */
package com.valnorix.circle.im.adapter;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.im.TalkCache;
import com.valnorix.circle.im.model.ChatListResponse.ChatSessionItem;
import com.valnorix.circle.im.model.ImMessageModel;
import com.valnorix.circle.util.ImageUtils3;
import com.valnorix.circle.util.LogUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

class UserInfoCallback2 extends ApiClient.ResponseCallback<ImMessageModel.ImMessageData.FriendInfoList> {
	final MessageListAdapter adapter;
	final MessageListAdapter.ViewHolder holder;
	final ChatSessionItem item;
	
	UserInfoCallback2(MessageListAdapter adapter, MessageListAdapter.ViewHolder holder, ChatSessionItem item) {
		super();
		this.adapter = adapter;
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onFailure(int code, ImMessageModel.ImMessageData.FriendInfoList response, String msg) {
        LogUtil.logDebug("userInfo", msg);

        holder.status.setImageResource(R.drawable.im_online);
        Transformation transformation = ImageUtils3.createCircleTransformation(adapter.context,
                false);
        Picasso.with(adapter.context).load(R.drawable.head_default_big).transform(transformation).into(holder.headIcon);

        // Concatenating with an empty string turns the numeric uid into text for setText.
        holder.username.setText("" + item.uid);
	}

	@Override
	public void onSuccess(ImMessageModel.ImMessageData.FriendInfoList response) {
		// A null or empty reply leaves the row untouched, and only the first friend is bound.
		if (response != null && response.friends != null && response.friends.size() > 0) {
			// cache
			TalkCache.addAll(response.friends);
			adapter.bindItem(holder, item, response.friends.get(0));
		}
	}
}
