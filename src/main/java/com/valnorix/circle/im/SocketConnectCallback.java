package com.valnorix.circle.im;

import android.os.Message;

import com.c.a.c.bk;
import com.valnorix.circle.util.LogUtil;

/**
 * On failure, reports user status 0 at once and state 3 after heartbeatInterval.
 * removeMessages(101) leaves only this state change queued.
 */
class SocketConnectCallback implements com.c.a.c.a_2.e{
	
	final ChatManager manager;
	
	SocketConnectCallback(ChatManager paramChatManager){
		super();
		manager = paramChatManager;
	}

	@Override
	public void a(Exception exception,
			bk connection) {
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
			connection.a(new SocketEventCallback(this));
			connection.a(new DataAvailableCallback(this));
			connection.a(new SocketClosedCallback(this));
			connection.a(new PingCallback(this));
			connection.b(new SocketEndCallback(this));
		}
	}
}
