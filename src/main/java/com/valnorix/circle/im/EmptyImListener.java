/*
 * Adapter over ChatManager.ChatListener in which every callback has an empty body. A subclass
 * needs to override only the events it handles; all other events are dropped silently.
 */
package com.valnorix.circle.im;

import com.valnorix.circle.im.model.ChatItemModel;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.RecentChatItem;

import java.util.List;

/**
 * ChatListener的空实现，子类只重写关心的事件。
 */
public class EmptyImListener implements ChatManager.ChatListener {

	@Override
	public void onUnreadCountChanged(int count) {
	}

	@Override
	public void onTalkListChange(List<RecentChatItem> messages) {
	}

	@Override
	public void onStatusChange(int event, String data, String message) {
	}

	@Override
	public void onSendMsg(int result, ChatItemModel message) {
	}

	/**
	 * There are two onReceiveMsg overloads, one for a batch list and one for a single message. A
	 * subclass that wants every arrival must override both.
	 */
	@Override
	public void onReceiveMsg(List<ChatItemModel> messages) {
	}

	@Override
	public void onReceiveMsg(ChatItemModel message) {
	}

	@Override
	public void onReceiveGoods(ChatItemModel message, int msgId) {
	}

	@Override
	public void onLoadHistory(List<ChatItemModel> messages, String toId, int lastMsgId) {
	}

	@Override
	public void onConnectStateChange(int connectState) {
	}

	@Override
	public void onSendSyncPush(List<ChatItemModel> messages) {
	}

	@Override
	public void onUserChangeStatus(int result) {
	}

	@Override
	public void onReceiveSyncPush(String requestId) {
	}
}
