/*
 * Central entry point for server requests. executeRequest does the blocking work: in debug it may
 * answer from a local file; otherwise it sends a GET or POST through HttpApiImpl, keeps the
 * request in activeRequests under its id while it runs, and turns intercepted or non-200 responses
 * and IO errors into RequestException. Each launch method takes an id from nextRequestId and calls
 * onRequestStarted on the caller's thread before it starts a worker. RequestThread calls the
 * listener on the worker thread. AsyncRequestThread and UploadThread post a ResultMessage to the
 * static handler, and ResultHandler dispatches it on the handler's thread.
 */
package com.valnorix.circle.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.valnorix.circle.api.ResponseInterceptor;
import com.valnorix.circle.util.AppUtils;
import com.valnorix.circle.util.LocalApiReader;
import com.valnorix.circle.util.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

/**
 * 提供服务器请求服务
 */
public class RequestHelper {

	/**
	 * <p>异步请求监听器</p>
	 * <p>线程监听器: 在子线程中回调</p>
	 * <p>Handler监听器: 在UI线程中回调</p>
	 */
	public abstract static class RequestListener {

		/**
		 * Optional hook with an empty default; it runs synchronously on the thread that calls the
		 * send method, before the worker starts.
		 */
		public void onRequestStarted(long requestId) { }

		public abstract void onError(RequestException e);

		public abstract void onSuccess(String body);
	}

	/**
	 * 无开始回调的请求监听器
	 */
	public abstract static class ResponseCallback {

		public abstract void onError(RequestException e);

		public abstract void onSuccess(String body);
	}

	/**
	 * 服务器请求错误异常
	 */
	public static class RequestException extends Exception {
		private String responseBody;
		/**
		 * Stays -1 for the no-arg and Throwable constructors, that is, when no HTTP status was
		 * obtained; getStatusCode2 returns this same field.
		 */
		public int statusCode = -1;

		public RequestException() { }

		public RequestException(String _body, int _statusCode) {
			super(_body);
			responseBody = _body;
			statusCode = _statusCode;
		}

		public RequestException(Throwable e) {
			super(e);
		}

		public int getStatusCode2() {
			return statusCode;
		}

		public String getResponseBody() {
			return responseBody;
		}
	}

	/**
	 * Created lazily by sendRequestViaHandler or uploadFile; Handler's no-arg constructor binds it
	 * to the calling thread's Looper, so the first caller decides which thread runs the callbacks.
	 */
	static Handler handler;
	/** 正在请求的列表 */
	static Hashtable<Long, HttpRequestBase> activeRequests = new Hashtable<Long, HttpRequestBase>();
	/**
	 * Source of request ids; because nextRequestId pre-increments, the first id issued is 1.
	 */
	private static long requestCounter = 0;

	/**
	 * Blocking call that returns the body only for HTTP 200. Otherwise it throws RequestException
	 * carrying the body and status, or wraps an IOException. A method other than "GET" or "POST"
	 * sends nothing, leaves status -1 and body null, and so always ends in RequestException(null,
	 * -1).
	 */
	static String executeRequest(long requestId, List<NameValuePair> params, String url, String method)
			throws RequestException {

		String body = null;

		//调试模式读取本地api文件
		if (LogUtil.debugEnabled) {

			// In debug mode a non-empty local response for this url skips the network entirely: no
			// entry is registered and no status check applies.
			body = LocalApiReader.getApiContent(url);
			if (!TextUtils.isEmpty(body)) {
				return body;
			}

		}

		HttpApi httpApi = new HttpApiImpl();

		try {

			// A null list is replaced with an empty one so that formatting and the request
			// builders always receive a list.
			if ( params == null )
				params = new ArrayList<NameValuePair>();

			String paramsString = URLEncodedUtils.format(params, "UTF-8");
			// Built only for the debug log; the actual requests get the resolved url and the
			// params separately.
			String targetUrl = AppUtils.resolveUrl(url) + "?" + paramsString;
			LogUtil.logDebug("websocket", targetUrl);

			// do request
			HttpResponse response = null;
			if ( "GET".equals(method) ) {
				final HttpGet request = httpApi.buildGetRequest(AppUtils.resolveUrl(url), params);
				// The entry exists only while the call runs; the finally block removes it on every
				// exit path, including exceptions.
				activeRequests.put(requestId, request);
				response = httpApi.executeGet(request);
				
			} else if ( "POST".equals(method) ) {
				final HttpPost request = httpApi.buildPostRequest(AppUtils.resolveUrl(url), params);
				activeRequests.put(requestId, request);
				response = httpApi.executePost(request);

			}

			// parse response
			int statusCode = -1;
			// A null response or missing status line leaves statusCode -1, which the 200 check
			// below rejects.
			if (null != response) {

				if (response.getStatusLine() != null) {
					statusCode = response.getStatusLine().getStatusCode();
				}

				if (response.getEntity() != null) {
					body = EntityUtils.toString(response.getEntity(), "UTF-8");
				}
			}

			//Failed
			if (ResponseInterceptor.handleResponse(statusCode, body)) {
				//返回数据拦截处理
				throw new RequestException(body, statusCode);
			}

			if (statusCode != HttpStatus.SC_OK) {
				throw new RequestException(body, statusCode);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw new RequestException(e);
			
		} finally {
			activeRequests.remove(requestId);
		}
		
		return body;
	}

	/**
	 * <p>在新线程中发送服务器请求</p>
	 * <p>在子线程中回调监听器</p>
	 */
	public static void sendRequestInThread(final List<NameValuePair> params, final String url, final String method,
			final RequestListener listener) {

		// The listener learns the id before the worker starts, so it has it before any result
		// callback arrives.
		final long requestId = nextRequestId();
		if (null != listener) {
			listener.onRequestStarted(requestId);
		}

		RequestThread t = new RequestThread(requestId, params, url, method, listener);
		t.start();
	}

	/**
	 * <p>通过Handler发送后台请求</p>
	 * <p>在UI线程中回调监听器</p>
	 */
	public static void sendRequestViaHandler(final List<NameValuePair> params, final String url, final String method,
			final RequestListener listener) {
		
		// The handler must exist before the thread starts, because AsyncRequestThread posts to it
		// without a null check.
		if (null == handler) {
			handler = new ResultHandler();
		}
		
		final long requestId = nextRequestId();
		if (null != listener) {
			listener.onRequestStarted(requestId);
		}

		AsyncRequestThread t = new AsyncRequestThread(requestId, params, url, method, listener);
		t.start();
	}
	
	
	/**
	 * <p>上传文件</P>
	 * <p>在UI线程中回调监听器</p>
	 */
	public static void uploadFile(List<NameValuePair> params, byte[] attachs, String url, RequestListener listener) {
		
		if (null == handler) {
			handler = new ResultHandler();
		}
		
		final long requestId = nextRequestId();
		if (null != listener) {
			listener.onRequestStarted(requestId);
		}
		
		UploadThread t = new UploadThread(url, params, requestId, attachs, listener);
		t.start();
	}

	/**
	 * listener is typed Object so that ResultHandler can carry either a RequestListener or a
	 * ResponseCallback.
	 */
	static class ResultMessage {

		private Object listener;
		private String body;
		private RequestException error;

		public ResultMessage(Object _listener, String _body, RequestException _error) {
			listener = _listener;
			body = _body;
			error = _error;
		}
	}
	
	
	/**
	 * 请求结果回调Handler
	 *
	 */
	private static class ResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			if (msg.obj instanceof ResultMessage) {
				
				ResultMessage r = (ResultMessage) msg.obj;
				if (r.listener != null) {
					
					// Any code other than 100 is handled as an error; with 101, only the error is
					// passed on, even when a body is also set.
					if (msg.what == 100) {
						
						if (r.listener instanceof RequestHelper.RequestListener) {
							((RequestHelper.RequestListener) r.listener).onSuccess(r.body);
							
						} else if (r.listener instanceof RequestHelper.ResponseCallback) {
							((RequestHelper.ResponseCallback) r.listener).onSuccess(r.body);
						}

					} else {

						if (r.listener instanceof RequestHelper.RequestListener) {
							((RequestHelper.RequestListener) r.listener).onError(r.error);
							
						} else if (r.listener instanceof RequestHelper.ResponseCallback) {
							((RequestHelper.ResponseCallback) r.listener).onError(r.error);
						}
					}//if
				}//if
			}//if
		}//func

	}//class
	

	/**
	 * 构造multipart数据实体
	 * @param params 字段参数
	 * @param bytes 文件字节
	 */
	static HttpEntity buildMultipartEntity(List<NameValuePair> params, byte[] bytes) {
		
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		for (int i = 0; i < params.size(); i++) {
			final NameValuePair param = params.get(i);
			if (param != null) {
				// 参数
				try {
					// Pairs with an empty name or value are dropped silently; params must not be
					// null, since size() is called on it directly.
					if (!TextUtils.isEmpty(param.getName()) && !TextUtils.isEmpty(param.getValue())) {
						reqEntity.addPart(param.getName(), new StringBody(param.getValue(), Charset.forName("UTF-8")));
					}
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}//if
		}//for
		
		// 附件
		if (null != bytes) {
			// The whole byte array becomes one part named "attach[]", and that same string is used
			// as its filename.
			reqEntity.addPart("attach[]", new ByteArrayBody(bytes, "attach[]"));
		}
		
		return reqEntity;
	}

	private static long nextRequestId() {
		// Pre-increment, so ids run 1, 2, 3 and so on.
		return ++requestCounter;
	}

	
}//end class
