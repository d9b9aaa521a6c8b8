/*
 * Reacts to pings on the open socket by resetting manager.retryCount to 0 and rescheduling the
 * heartbeat with idleTimeout, so a live connection regains its full retry budget.
 */
package com.valnorix.circle.im;

import com.koushikdutta.async.http.WebSocket;
import com.valnorix.circle.util.LogUtil;

class PingCallback implements WebSocket.PingCallback {
	
	final SocketConnectCallback parent;
	
	PingCallback(SocketConnectCallback socketconnectcallback) {
		super();
		parent = socketconnectcallback;
	}
	
	@Override
	public void onPingReceived(String obj) {
		LogUtil.logDebug(parent.manager.tag, "ping:" + obj.toString());
		parent.manager.retryCount = 0;
		parent.manager.scheduleHeartbeat(parent.manager.idleTimeout);
	}
}
