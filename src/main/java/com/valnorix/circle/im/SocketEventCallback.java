package com.valnorix.circle.im;

import com.c.a.c.bk;
import com.valnorix.circle.util.LogUtil;

class SocketEventCallback implements bk.c {
	
	final SocketConnectCallback parent;
	
	SocketEventCallback(SocketConnectCallback socketconnectcallback) {
		super();
		parent = socketconnectcallback;
	}
	
	@Override
	public void a(String event) {
		LogUtil.logDebug(parent.manager.tag, "event:" + event);
		// Each event string is handed to enqueueMessage after logging.
		parent.manager.enqueueMessage(event);
	}
}
