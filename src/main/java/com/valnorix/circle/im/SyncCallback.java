/*
 * Handles a friend list sync by adding every returned friend to TalkCache and reporting the first
 * friend's status, status text and uid to the dispatcher; failures are ignored.
 */
package com.valnorix.circle.im;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.FriendInfoList;

class SyncCallback extends ResponseCallback<FriendInfoList> {
	
	final ChatManager manager;
	
	SyncCallback(ChatManager chatManager) {
		super();
		manager = chatManager;
	}
	
	@Override
	public void onFailure(int code,FriendInfoList errorObject,String  message) {}
	
	@Override
	public void onSuccess(FriendInfoList friendListEntity) {
		if (friendListEntity!=null && friendListEntity.friends!=null) {
			TalkCache.addAll(friendListEntity.friends);
			// An empty list still reaches TalkCache.addAll but sends no status change, and only
			// the first entry is ever reported.
			if (manager.dispatcher != null && friendListEntity.friends.size()>0) {
				manager.dispatcher.onStatusChange(friendListEntity.friends.get(0).status,friendListEntity.friends.get(0).statusDes, friendListEntity.friends.get(0).uid);
			}
		}
	}
}
