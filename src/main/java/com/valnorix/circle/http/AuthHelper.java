/*
 * Obtains an OAuth access token, returning the value cached in AppPrefs when it is non-empty.
 * Otherwise it runs a two-step exchange: a GET to oauth/authorize for a code, then a GET to
 * oauth/access_token that trades that code for a token, which is saved back to AppPrefs. Both
 * requests are built without a token. On failure the caller gets an empty string or null instead
 * of an exception.
 */
package com.valnorix.circle.http;

import android.text.TextUtils;

import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.api.ResponseInterceptor;
import com.valnorix.circle.util.AppUtils;
import com.valnorix.circle.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 授权登录
 */
public class AuthHelper {
	
	
	/**
	 * Guards the whole check-then-exchange sequence in getAccessToken.
	 */
	private static final Object LOCK = new Object();
	
	/**
	 * 获取access token
	 */
	public static String getAccessToken() {
		
		// Serializes callers so that threads finding an empty cache don't each run the exchange; a
		// waiting thread rereads the cache and picks up the token the first one saved.
		synchronized (LOCK) {
			
			//查询缓存
			String accessToken = AppPrefs.getAccessToken(ValnorixApplication.getInstance());
			if (!TextUtils.isEmpty(accessToken)) {
				return accessToken; //缓存命中，返回
			}
			
			// 发送code验证请求
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("response_type", "code"));
			params.add(new BasicNameValuePair("client_id", ValnorixApplication.CLIENT_CODE + ""));
			params.add(new BasicNameValuePair("redirect_uri", ""));

			HttpApi httpApi = new HttpApiImpl();
			String uri = AppUtils.resolveUrl("oauth/authorize");
			HttpGet request = httpApi.buildGetRequestNoToken(uri, params);
			
			try {

				HttpResponse response = httpApi.executeGet(request);
				int statusCode = response.getStatusLine().getStatusCode();
				String responseBody = EntityUtils.toString(response.getEntity(), "UTF-8");

				//Failed
				if (ResponseInterceptor.handleResponse(statusCode, responseBody)) {
					// An intercepted response yields "", while other failure paths return the
					// empty cached value, which may be null, so callers must treat both as no
					// token.
					return "";
				}

				//Success
				if (statusCode == 200) {
					final org.json.simple.JSONObject jobj = (org.json.simple.JSONObject) org.json.simple.JSONValue.parse(responseBody);
					final String code = JsonUtil.getString(jobj, "code");

					// An empty or absent code skips the exchange, and the empty cached value is
					// returned below.
					if (!TextUtils.isEmpty(code)) {
						// 本地获取到了code，去服务器换取accessToken
						accessToken = exchangeCodeForToken(code);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} 
			
			// Reached after a non-200 status, a missing code or a caught exception, in which case
			// this is still the empty cached value.
			return accessToken;
		}//synchronized
	}
	
	/**
	 * 换取access_token
	 */
	private static String exchangeCodeForToken(String code) {
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("grant_type", "authorization_code"));
		params.add(new BasicNameValuePair("client_id", ValnorixApplication.CLIENT_CODE + ""));
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("redirect_uri", ""));

		// Stays null if the status isn't 200 or an exception is thrown.
		String accessToken = null;
		HttpApi httpApi = new HttpApiImpl();
		String uri = AppUtils.resolveUrl("oauth/access_token");
		HttpGet request = httpApi.buildGetRequestNoToken(uri, params);

		try {
			
			HttpResponse response = httpApi.executeGet(request);
			int statusCode = response.getStatusLine().getStatusCode();
			String responseBody = EntityUtils.toString(response.getEntity(), "UTF-8");
			
			//Failed
			if (ResponseInterceptor.handleResponse(statusCode, responseBody)) {
				// Same convention as getAccessToken: an intercepted response returns "", not null.
				return "";
			}

			//Success
			if (statusCode == HttpStatus.SC_OK) {
				org.json.simple.JSONObject jobj = (org.json.simple.JSONObject) org.json.simple.JSONValue.parse(responseBody);
				accessToken = JsonUtil.getString(jobj, "access_token");

				// 保存token
				if (!TextUtils.isEmpty(accessToken)) {
					// Only a non-empty token is cached, so a failed exchange leaves the cache
					// empty and the next getAccessToken call retries.
					AppPrefs.setAccessToken(ValnorixApplication.getInstance(), accessToken);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} 

		return accessToken;
		
	}//end func

}
