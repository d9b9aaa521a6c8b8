/*
 * Completion handler for a reconnect attempt; only the error branch acts, so a successful result
 * needs no work here.
 */
package com.valnorix.circle.im;

import android.os.Message;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.WebSocket;
import com.valnorix.circle.util.LogUtil;

/**
 * On a failed reconnect, clears the connecting flag and reports state 3 after heartbeatInterval,
 * replacing any queued MSG_CONNECT_STATE.
 */
class ReconnectCallback implements FutureCallback<WebSocket> {
	
	final ChatManager manager;
	
	ReconnectCallback(ChatManager chatManager) {
		super();
		manager = chatManager;
	}

	@Override
	public void onCompleted(Exception e, WebSocket result) {
		LogUtil.logDebug(manager.tag, "onCompleted_Exception:" + e);
		if (e != null) {
			manager.connecting = false;
			Message message = Message.obtain(manager.handler,
					ChatManager.MSG_CONNECT_STATE);
			message.arg1 = 3;
			// Removing queued MSG_CONNECT_STATE first means a burst of failures yields a single
			// state report, timed from the latest failure.
			manager.handler.removeMessages(ChatManager.MSG_CONNECT_STATE);
			manager.handler.sendMessageDelayed(message, manager.heartbeatInterval);
		}
	}
}
