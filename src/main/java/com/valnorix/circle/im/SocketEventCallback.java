/*
 * Logs each text frame from the socket and passes it unchanged to manager.enqueueMessage; this
 * class does no parsing of its own.
 */
package com.valnorix.circle.im;

import com.koushikdutta.async.http.WebSocket;
import com.valnorix.circle.util.LogUtil;

class SocketEventCallback implements WebSocket.StringCallback {
	
	final SocketConnectCallback parent;
	
	SocketEventCallback(SocketConnectCallback socketconnectcallback) {
		super();
		parent = socketconnectcallback;
	}
	
	@Override
	public void onStringAvailable(String event) {
		LogUtil.logDebug(parent.manager.tag, "event:" + event);
		parent.manager.enqueueMessage(event);
	}
}
