/*
 * Handles the socket closing and always clears manager.connecting first. For a close without
 * exception, while AppPrefs.isKicouted is false and AppPrefs.hasUserId is true, it reports user
 * status 0, queues connect state 4 after heartbeatInterval and may schedule a retry. Any other
 * close only cancels a pending MSG_PING_TIMEOUT.
 */
package com.valnorix.circle.im;

import android.os.Message;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;
import com.koushikdutta.async.callback.CompletedCallback;
import com.valnorix.circle.util.LogUtil;

import java.util.Random;

class SocketClosedCallback implements CompletedCallback {
	
	final SocketConnectCallback parent;
	
	SocketClosedCallback(SocketConnectCallback socketconnectcallback) {
		super();
		parent = socketconnectcallback;
	}
	
	@Override
	public void onCompleted(Exception exception) {
		parent.manager.connecting = false;
		if (exception == null
				&& !AppPrefs.isKicouted(ValnorixApplication.getInstance())
				&& AppPrefs.hasUserId(ValnorixApplication.getInstance())) {
			LogUtil.logDebug(parent.manager.tag, "socektClosed:" + exception);
			Message message = Message.obtain(parent.manager.handler, ChatManager.MSG_USER_STATUS);
			message.arg1 = 0;
			parent.manager.handler.sendMessage(message);
			Message message2 = Message.obtain(parent.manager.handler,ChatManager.MSG_CONNECT_STATE);
			message2.arg1 = 4;
			parent.manager.handler.removeMessages(ChatManager.MSG_CONNECT_STATE);
			parent.manager.handler.sendMessageDelayed(message2,parent.manager.heartbeatInterval);
			// Retries need a positive retryDelay and retryCount below maxRetries; PingCallback
			// resets the count to 0.
			if (parent.manager.retryDelay > 0 && parent.manager.retryCount < parent.manager.maxRetries) {
				parent.manager.retryCount += 1;
				// Jitter adds 0 to 20 steps of 250, so a retryDelay of 2000 gives a delay from
				// 2000 to 7000.
				int i = (int) (parent.manager.retryDelay + new Random().nextInt(21) * 250);
				parent.manager.scheduleHeartbeat(i);
			}
		} else {
			parent.manager.handler.removeMessages(ChatManager.MSG_PING_TIMEOUT);
		}
	}
}
