/*
 * Logs the end of the socket stream, with any exception, under the manager's tag; it changes no
 * state, since close handling lives in SocketClosedCallback.
 */
package com.valnorix.circle.im;

import com.koushikdutta.async.callback.CompletedCallback;
import com.valnorix.circle.util.LogUtil;

class SocketEndCallback implements CompletedCallback {
	
	final SocketConnectCallback parent;
	
	SocketEndCallback(SocketConnectCallback socketconnectcallback) {
		super();
		parent = socketconnectcallback;
	}
	
	@Override
	public void onCompleted(Exception exception) {
		LogUtil.logDebug(parent.manager.tag, "setEndCallback:"+exception);
	}
}
