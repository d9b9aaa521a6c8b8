/*
 * Fans each ChatListener callback out to every listener registered on the given ChatManager, so
 * the manager can raise an event through one dispatcher object. Each method walks
 * manager.listeners in registration order and passes the same arguments through unchanged. The
 * class keeps no state of its own. Because the list is read at call time, listeners added or
 * removed between events are honoured on the next event. If a listener throws, the loop stops and
 * the listeners after it miss that event.
 */
package com.valnorix.circle.im;

import com.valnorix.circle.im.model.ChatItemModel;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.RecentChatItem;

import java.util.List;

class ChatListenerBroadcaster implements ChatManager.ChatListener {
	/**
	 * The manager whose listeners list every method reads. It is set once in the constructor.
	 */
	final ChatManager manager;

	ChatListenerBroadcaster(ChatManager manager) {
		this.manager = manager;
	}

	@Override
	public void onUnreadCountChanged(int count) {
		// The count is forwarded as the caller gives it. ChatManager.updateUnreadCount passes the
		// total from UnreadCounter, not one peer's count.
		for (ChatManager.ChatListener listener : manager.listeners) {
			listener.onUnreadCountChanged(count);
		}
	}

	@Override
	public void onTalkListChange(List<RecentChatItem> messages) {
		for (ChatManager.ChatListener listener : manager.listeners) {
			listener.onTalkListChange(messages);
		}
	}

	@Override
	public void onStatusChange(int event, String data, String message) {
		for (ChatManager.ChatListener listener : manager.listeners) {
			listener.onStatusChange(event, data, message);
		}
	}

	@Override
	public void onSendMsg(int result, ChatItemModel message) {
		for (ChatManager.ChatListener listener : manager.listeners) {
			listener.onSendMsg(result, message);
		}
	}

	@Override
	public void onReceiveMsg(List<ChatItemModel> messages) {
		for (ChatManager.ChatListener listener : manager.listeners) {
			listener.onReceiveMsg(messages);
		}
	}

	@Override
	public void onReceiveMsg(ChatItemModel message) {
		for (ChatManager.ChatListener listener : manager.listeners) {
			listener.onReceiveMsg(message);
		}
	}

	@Override
	public void onReceiveGoods(ChatItemModel message, int lastMsgId) {
		// lastMsgId is passed through as a plain int. This class does not compare it with
		// ChatManager.lastMsgId.
		for (ChatManager.ChatListener listener : manager.listeners) {
			listener.onReceiveGoods(message, lastMsgId);
		}
	}

	@Override
	public void onLoadHistory(List<ChatItemModel> messages, String toId, int lastMsgId) {
		for (ChatManager.ChatListener listener : manager.listeners) {
			listener.onLoadHistory(messages, toId, lastMsgId);
		}
	}

	@Override
	public void onConnectStateChange(int connectState) {
		for (ChatManager.ChatListener listener : manager.listeners) {
			listener.onConnectStateChange(connectState);
		}
	}

	@Override
	public void onSendSyncPush(List<ChatItemModel> messages) {
		for (ChatManager.ChatListener listener : manager.listeners) {
			listener.onSendSyncPush(messages);
		}
	}

	@Override
	public void onUserChangeStatus(int result) {
		for (ChatManager.ChatListener listener : manager.listeners) {
			listener.onUserChangeStatus(result);
		}

	}

	@Override
	public void onReceiveSyncPush(String requestId) {
		for (ChatManager.ChatListener listener : manager.listeners) {
			listener.onReceiveSyncPush(requestId);
		}
	}
}
