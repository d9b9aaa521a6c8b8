/*
 * Process-wide static map from uid to FriendInfo. Every method is synchronized on the class, so
 * push and network threads can share it. A later entry for the same uid replaces the earlier one.
 */
package com.valnorix.circle.im;

import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.FriendInfoList.FriendInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 聊天对象信息缓存(内存): uid -> FriendInfo. 由连接推送、用户信息接口和最近聊天列表填充。
 */
public class TalkCache {

	private static final HashMap<String, FriendInfo> friends = new HashMap<String, FriendInfo>();

	public static synchronized void add(FriendInfo friend) {
		if (friend != null && friend.uid != null) {
			friends.put(friend.uid, friend);
		}
	}

	/**
	 * A null list does nothing and null items are skipped. Calling add here re-enters the class
	 * lock, which is allowed because Java monitors are reentrant.
	 */
	public static synchronized void addAll(List<FriendInfo> list) {
		if (list == null) {
			return;
		}
		for (FriendInfo friend : list) {
			add(friend);
		}
	}

	/**
	 * A null uid and an unknown uid both return null.
	 */
	public static synchronized FriendInfo get(String uid) {
		if (uid == null) {
			return null;
		}
		return friends.get(uid);
	}
}
