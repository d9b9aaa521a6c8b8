/*
 * Runs one request off the UI thread through RequestHelper.executeRequest and posts the outcome to
 * the shared static handler: code 100 with the body on success, 101 with the RequestException on
 * failure. ResultHandler then calls the listener on the handler's thread, so handler must exist
 * before start().
 */
package com.valnorix.circle.http;

import static com.valnorix.circle.http.RequestHelper.handler;

import android.os.Message;

import com.valnorix.circle.http.RequestHelper.RequestException;
import com.valnorix.circle.http.RequestHelper.RequestListener;
import com.valnorix.circle.http.RequestHelper.ResultMessage;

import java.util.List;

/**
 * 可回调到UI线程的异步请求线程
 *
 */
final class AsyncRequestThread extends Thread {

	final long requestId;
	final List params;
	final String url;
	final String method;
	final RequestListener listener;
	
	AsyncRequestThread(long _requestId, List _params, String _url, String _method, RequestListener _listener) {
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
			
			Message msg = new Message();
			// 100 means success and 101 failure; ResultHandler branches on this code, so both
			// sides must keep the same values.
			msg.what = 100;
			msg.obj = new ResultMessage(listener, body, null);
			handler.sendMessage(msg);
			
		} catch (RequestException e) {
			
			Message msg = new Message();
			msg.what = 101;
			msg.obj = new ResultMessage(listener, null, e);
			handler.sendMessage(msg);
		}
		
	}//func
	
}//class
