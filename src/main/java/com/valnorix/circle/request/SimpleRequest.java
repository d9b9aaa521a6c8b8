/*
 * Fire-and-forget GET: it pairs keys[i] with params[i], logs each pair, and sends on a
 * RequestThread with no listener, so the result is discarded. Null arrays or unequal lengths send
 * no parameters at all; for example, two keys with one value send none.
 */
package com.valnorix.circle.request;

import com.valnorix.circle.http.RequestHelper;
import com.valnorix.circle.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SimpleRequest {
	
	/**
	 * 发送GET请求
	 */
	public static void sendGetRequest(String url, String[] keys, String[] params) {
		
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		
		if ( keys != null && params != null && keys.length == params.length ) {
			for (int i = 0; i < keys.length; i++) {
				valuePairs.add(new BasicNameValuePair(keys[i], params[i]));
				LogUtil.logInfo("log", keys[i] + ":" + params[i]);
			}
		}

		RequestHelper.sendRequestInThread(valuePairs, url, "GET", null);
	}
	
}
