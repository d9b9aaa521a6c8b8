/*
 * Fills in one chat row's avatar and name once a friend-info request finishes. On a non-empty
 * result it caches every returned friend in TalkCache and uses only the first entry for the row's
 * icon and name. A null or empty result leaves the row as it was. Both callbacks load the avatar
 * through Picasso with the adapter's avatarTransform into holder.icon.
 */
package com.valnorix.circle.im.adapter;

import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.im.TalkCache;
import com.valnorix.circle.im.adapter.ChatAdapter.MessageViewHolder;
import com.valnorix.circle.im.model.ChatItemModel;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.FriendInfoList;
import com.squareup.picasso.Picasso;

class UserInfoCallback extends ResponseCallback<FriendInfoList> {
    final ChatAdapter owner;
    final MessageViewHolder holder;
    final ChatItemModel message;


    UserInfoCallback(ChatAdapter owner, MessageViewHolder holder, ChatItemModel message){
        this.owner = owner;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onSuccess(FriendInfoList data) {
        // All three checks must pass before get(0) is safe; with an empty list nothing is cached
        // or drawn.
        if(data != null && data.friends != null && data.friends.size() > 0){
            TalkCache.addAll(data.friends);
            // An empty avatar URL loads the default head drawable directly instead of requesting a
            // URL; for a real URL the same drawable serves as both placeholder and error image.
            if(!TextUtils.isEmpty(data.friends.get(0).getAvatarUrl())){
                Picasso.with(owner.context).load(data.friends.get(0)
                        .getAvatarUrl()).placeholder(R.drawable.head_default_big).error
                        (R.drawable.head_default_big).transform(owner.avatarTransform).into(holder.icon);
            }else{
                Picasso.with(owner.context).load(R.drawable.head_default_big).transform
                        (owner.avatarTransform).into(holder.icon);
            }
            // The name shown is the first friend's uid.
            holder.name.setText(data.friends.get(0).uid);
        }
    }

    @Override
    public void onFailure(int statusCode, FriendInfoList data, String msg) {
        // On failure the row falls back to the default avatar and uses the message's fromId as its
        // name.
        LogUtil.logDebug("userInfo", msg);
        Picasso.with(owner.context).load(R.drawable.head_default_big).transform
                (owner.avatarTransform).into(holder.icon);
        holder.name.setText(message.fromId);
    }
}
