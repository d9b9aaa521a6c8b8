/*
 * Broadcasts the total unread count from a recent-sessions response as an update_msg_num intent,
 * with the count in the int extra named data.
 */
package com.valnorix.circle.api;

import android.content.Intent;

import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.im.model.ChatListResponse;

/**
 * 未读消息请求回调
 * 
 */
class UnreadCountCallback extends ApiClient.ResponseCallback<ChatListResponse> {
	final MessageApi messageApi;

	UnreadCountCallback(MessageApi messageApi) {
		this.messageApi = messageApi;
	}

	@Override
	public void onFailure(int statusCode, ChatListResponse response,
			String responseString) {
	}

	@Override
	public void onSuccess(ChatListResponse response) {
		// A null response, missing data or an empty session list sends no broadcast, so an empty
		// list never broadcasts a count of 0.
		if (response != null && response.data != null
				&& response.data.datas != null
				&& response.data.datas.size() > 0) {
            Intent intent = new Intent("com.valnorix.circle.action.update_msg_num");
            intent.putExtra("data", messageApi.getUnreadCount(response.data.datas));
            ValnorixApplication.getInstance().sendBroadcast(intent);
		}
	}
}
