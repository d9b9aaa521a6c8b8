/*
 * Uploads a multipart body (the non-empty string params plus optional bytes as "attach[]") on a
 * worker thread and reports through the shared handler with code 100 or 101, as AsyncRequestThread
 * does. The request is registered in activeRequests for the duration of the call. Unlike
 * executeRequest, it has no debug local-file shortcut, and an intercepted response posts nothing,
 * so the listener gets no result callback.
 */
package com.valnorix.circle.http;

import static com.valnorix.circle.http.RequestHelper.activeRequests;
import static com.valnorix.circle.http.RequestHelper.buildMultipartEntity;
import static com.valnorix.circle.http.RequestHelper.handler;

import android.os.Message;

import com.valnorix.circle.api.ResponseInterceptor;
import com.valnorix.circle.http.RequestHelper.RequestException;
import com.valnorix.circle.http.RequestHelper.RequestListener;
import com.valnorix.circle.http.RequestHelper.ResultMessage;
import com.valnorix.circle.util.AppUtils;
import com.valnorix.circle.util.LogUtil;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

/**
 * 上传文件线程
 *
 */
final class UploadThread extends Thread {
	
	final String url;
	final List params;
	final long requestId;
	final byte[] bytes;
	final RequestListener listener;
	
	UploadThread(String _url, List _params, long _requestId, byte[] _bytes, RequestListener _listener) {
		url = _url;
		params = _params; 
		requestId = _requestId;
		bytes = _bytes;
		listener = _listener;
	}
	
	@Override
	public void run() {

		try {
			
			HttpApi httpApi = new HttpApiImpl();
			// setEntity below replaces any entity the builder attached, so the multipart body is
			// what is actually sent.
			HttpPost post = httpApi.buildPostRequest(AppUtils.resolveUrl(url), params);
			
			activeRequests.put(requestId, post);
			post.setEntity(buildMultipartEntity(params, bytes));
			HttpResponse response = httpApi.executePost(post);
			
			// handle result
			int statusCode = response.getStatusLine().getStatusCode();
			String responseBody = EntityUtils.toString(response.getEntity(), "UTF-8");
			
			//Failed
			if (ResponseInterceptor.handleResponse(statusCode, responseBody)) {
				// The listener never hears back in this case; the finally block still removes the
				// id.
				return;
			}
			
			LogUtil.logError("magic:doFileUploadRequest code", statusCode + "");
			// normal
			if (statusCode == HttpStatus.SC_OK) {
				Message msg = new Message();
				msg.what = 100;
				msg.obj = new ResultMessage(listener, responseBody, null);
				
				handler.sendMessage(msg);

			} else {

				//error
				Message msg = new Message();
				msg.what = 101;
				// The body travels both in the message and in the exception, but ResultHandler
				// passes only the exception to onError.
				msg.obj = new ResultMessage(listener, responseBody, new RequestException(responseBody, statusCode));

				handler.sendMessage(msg);
			}
			
		} catch (Exception e) {
			// A failure is reported only while the id is still registered; if other code removed
			// the entry, the error is dropped without a callback.
			e.printStackTrace();
			
			// 仍在请求列表中时才回调错误
			if (activeRequests.containsKey(requestId)) {
				
				//Error
				Message msg = new Message();
				msg.what = 101;
				msg.obj = new ResultMessage(listener, null, new RequestException(e));
				
				handler.sendMessage(msg);
			}

		} finally {

			// Runs after every path, including the early return for intercepted responses.
			activeRequests.remove(requestId);
		}
		
	}//func
	
}//class
