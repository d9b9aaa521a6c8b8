/*
 * Runs one request through RequestHelper.executeRequest on its own thread and calls the listener
 * directly on that thread, not the UI thread. With a null listener, the result and any error are
 * discarded.
 */
package com.valnorix.circle.http;

import com.valnorix.circle.http.RequestHelper.RequestException;
import com.valnorix.circle.http.RequestHelper.RequestListener;

import java.util.List;

/**
 * 服务器请求线程
 *
 */
final class RequestThread extends Thread {

	final long requestId;
	final List params;
	final String url;
	final String method;
	final RequestListener listener;

	RequestThread(long _requestId, List _params, String _url, String _method, RequestListener _listener) {
		requestId = _requestId;
		params = _params;
		url = _url;
		method = _method;
		listener = _listener;
	}

	@Override
	public void run() {

		try {

			String body = RequestHelper.executeRequest(requestId, params, url, method);
			// onSuccess can receive an empty body only through the debug local-file path, since
			// network responses reach here only with status 200.
			if (listener != null) {
				listener.onSuccess(body);
			}

		} catch (RequestException e) {

			if (listener != null) {
				listener.onError(e);
			}
		}//try

	}//func
}//class
