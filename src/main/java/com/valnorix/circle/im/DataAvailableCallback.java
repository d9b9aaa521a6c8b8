/*
 * Receives binary frames on the socket opened by SocketConnectCallback, logs them under the
 * manager's tag and recycles the buffer without using the payload.
 */
package com.valnorix.circle.im;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.DataCallback;
import com.valnorix.circle.util.LogUtil;

class DataAvailableCallback implements DataCallback {
	
	final SocketConnectCallback parent;
	
	DataAvailableCallback(SocketConnectCallback socketconnectcallback) {
		super();
		parent = socketconnectcallback;
	}
	
	@Override
	public void onDataAvailable(DataEmitter socket,
			ByteBufferList data) {
		LogUtil.logDebug(parent.manager.tag, "onDataAvailable:" + data.toString());
		// After recycle the buffer list's storage can be reused, so data must not be read past
		// this point.
		data.recycle();
	}
}
