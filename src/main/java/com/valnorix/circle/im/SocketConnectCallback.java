package com.valnorix.circle.im;

import android.os.Message;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.valnorix.circle.util.LogUtil;

/**
 * On failure, reports user status 0 at once and state 3 after heartbeatInterval.
 * removeMessages(101) leaves only this state change queued.
 */
class SocketConnectCallback implements AsyncHttpClient.WebSocketConnectCallback{
	
	final ChatManager manager;
	
	SocketConnectCallback(ChatManager paramChatManager){
		super();
		manager = paramChatManager;
	}

	@Override
	public void onCompleted(Exception exception,
			WebSocket connection) {
		LogUtil.logDebug(manager.tag, "onCompleted" + exception);
		if (exception != null) {
			exception.printStackTrace();
			Message message = Message.obtain(manager.handler,
					102);
			message.arg1 = 0;
			manager.handler.sendMessage(message);
			Message message2 = Message.obtain(manager.handler,
					101);
			message2.arg1 = 3;
			manager.handler.removeMessages(101);
			manager.handler.sendMessageDelayed(message2,
					manager.heartbeatInterval);
		} else {
			// The socket is stored before its callbacks are registered; each callback reaches the
			// manager through this object.
			manager.socket = connection;
			connection.setStringCallback(new SocketEventCallback(this));
			connection.setDataCallback(new DataAvailableCallback(this));
			connection.setClosedCallback(new SocketClosedCallback(this));
			connection.setPingCallback(new PingCallback(this));
			connection.setEndCallback(new SocketEndCallback(this));
		}
	}
}
