/*
 * Fetches the recent chat sessions for the stored user and turns them into a total unread count.
 * requestRecentMessages sends the request, UnreadCountCallback receives it, and getUnreadCount
 * adds up the msgNum fields of the returned sessions.
 */
package com.valnorix.circle.api;

import android.content.Context;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.im.model.ChatListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 消息相关请求
 */
public class MessageApi extends ApiClient {

	private static MessageApi sInstance;

	/**
	 * 获取实例
	 * 
	 * @return 实例
	 */
	public static MessageApi getInstance() {
		if (sInstance == null) {
			sInstance = new MessageApi();
		}
		return sInstance;
	}

	/**
	 * 获取最近会话（用于未读消息数）
	 */
	public void requestRecentMessages() {
		// Only the first 30 sessions from offset 0 are requested, so unread counts in later
		// sessions are not part of the total.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		Context context = ValnorixApplication.getInstance();
		params.add(new BasicNameValuePair("from", AppPrefs.getUserId(context)));
		params.add(new BasicNameValuePair("offset", String.valueOf(0)));
		params.add(new BasicNameValuePair("limit", String.valueOf(30)));
		// Sent through ApiClient.getDefault() with a null activity rather than through this
		// instance.
		ApiClient.getDefault().get(null, "im/open_recently", params, new UnreadCountCallback(this));
	}

	/**
	 * 获取未读消息总数
	 */
	public int getUnreadCount(List<ChatListResponse.ChatSessionItem> sessions) {
		// Non-positive msgNum values are skipped, e.g. 3, 0, -1 and 2 sum to 5. sessions must be
		// non-null.
		int num = 0;
		for (ChatListResponse.ChatSessionItem item : sessions) {
			if (item.msgNum > 0) {
				num += item.msgNum;
			}
		}
		return num;
	}

}
