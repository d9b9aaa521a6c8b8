/*
 * Singleton client with a single POST. The money string goes unchanged as the money form field to
 * goods/receivables_goods, and ApiClient.post delivers the parsed PayResponse to the callback.
 */
package com.valnorix.circle.api;

import android.app.Activity;

import com.valnorix.circle.wxpay.model.PayResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 微信收款接口: asks the server for a WeChat payment link for the given amount (yuan, as typed).
 * The answer carries error_code, message and data.url/title/content/img.
 */
public class WxPayApi extends ApiClient {
	private static WxPayApi sInstance;

	public static WxPayApi getInstance() {
		if (sInstance == null) {
			sInstance = new WxPayApi();
		}
		return sInstance;
	}

	/** 生成收款链接 */
	public void requestGoodsPayment(Activity context, String money,
			ResponseCallback<PayResponse> callback) {
		final String path = "goods/receivables_goods";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The amount is sent exactly as typed, with no parsing, so a value such as "12.50" or an
		// empty string reaches the server as is.
		params.add(new BasicNameValuePair("money", money));
		post(context, path, params, callback);
	}
}
