/*
 * Finishes a websocket connect attempt. On success it stores the connection in manager.socket and
 * attaches the text, data, close, ping and end handlers. Each handler keeps this object as its
 * parent and reaches the manager, its handler and its settings through it. On failure it posts
 * status messages to manager.handler instead.
 */
package com.valnorix.circle.im;

import android.os.Message;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.valnorix.circle.util.LogUtil;

/**
 * On failure, reports user status 0 at once and state 3 after heartbeatInterval.
 * removeMessages(MSG_CONNECT_STATE) leaves only this state change queued.
 */
class SocketConnectCallback implements AsyncHttpClient.WebSocketConnectCallback{
	
	/**
	 * Every socket handler attached below reads manager state through this field.
	 */
	final ChatManager manager;
	
	SocketConnectCallback(ChatManager manager){
		super();
		this.manager = manager;
	}

	@Override
	public void onCompleted(Exception exception,
			WebSocket connection) {
		LogUtil.logDebug(manager.tag, "onCompleted" + exception);
		if (exception != null) {
			exception.printStackTrace();
			Message message = Message.obtain(manager.handler,
					ChatManager.MSG_USER_STATUS);
			message.arg1 = 0;
			manager.handler.sendMessage(message);
			Message message2 = Message.obtain(manager.handler,
					ChatManager.MSG_CONNECT_STATE);
			message2.arg1 = 3;
			manager.handler.removeMessages(ChatManager.MSG_CONNECT_STATE);
			manager.handler.sendMessageDelayed(message2,
					manager.heartbeatInterval);
		} else {
			manager.socket = connection;
			// Text frames go to SocketEventCallback, which queues them on the manager; binary
			// frames are only logged and dropped by DataAvailableCallback.
			connection.setStringCallback(new SocketEventCallback(this));
			connection.setDataCallback(new DataAvailableCallback(this));
			connection.setClosedCallback(new SocketClosedCallback(this));
			connection.setPingCallback(new PingCallback(this));
			connection.setEndCallback(new SocketEndCallback(this));
		}
	}
}
