package com.valnorix.circle.im;

import com.valnorix.circle.util.LogUtil;

class SocketEndCallback implements com.c.a.a.a_2 {
	
	final SocketConnectCallback parent;
	
	SocketEndCallback(SocketConnectCallback socketconnectcallback) {
		super();
		parent = socketconnectcallback;
	}
	
	@Override
	public void a(Exception exception) {
		// Only logs the end and its exception, if any.
		LogUtil.logDebug(parent.manager.tag, "setEndCallback:"+exception);
	}
}
