package com.valnorix.circle.im;

import com.c.a.c.bk;
import com.valnorix.circle.util.LogUtil;

class PingCallback implements bk.a_2 {
	
	final SocketConnectCallback parent;
	
	PingCallback(SocketConnectCallback socketconnectcallback) {
		super();
		parent = socketconnectcallback;
	}
	
	@Override
	public void a(String obj) {
		LogUtil.logDebug(parent.manager.tag, "ping:" + obj.toString());
		// Each ping resets the retry count and pushes the heartbeat timeout out by idleTimeout.
		parent.manager.retryCount = 0;
		parent.manager.scheduleHeartbeat(parent.manager.idleTimeout);
	}
}
