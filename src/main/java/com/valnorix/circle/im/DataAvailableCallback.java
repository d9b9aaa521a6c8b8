package com.valnorix.circle.im;

import com.c.a.ab;
import com.c.a.ad;
import com.valnorix.circle.util.LogUtil;

class DataAvailableCallback implements com.c.a.a.d {
	
	final SocketConnectCallback parent;
	
	DataAvailableCallback(SocketConnectCallback socketconnectcallback) {
		super();
		parent = socketconnectcallback;
	}
	
	@Override
	public void a(ad socket,
			ab data) {
		// Only logs; the received data is not otherwise used.
		LogUtil.logDebug(parent.manager.tag, "onDataAvailable:" + data.toString());
	}
}
