/*
 * Wraps two shop report endpoints behind one lazily created shared instance. Each fetch sends the
 * shop id as a single shop_id pair to the inherited request method, along with the caller's
 * Activity and typed callback. The two calls differ only in path and response type.
 */
package com.valnorix.circle.purse.api;

import android.app.Activity;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.purse.model.ConfirmationResponse;
import com.valnorix.circle.purse.model.SalesStatsResponse;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShopReportApi extends ApiClient {

	private static ShopReportApi instance;
	
	protected ShopReportApi() {
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ShopReportApi getInstance() {
		if (instance == null) {
			instance = new ShopReportApi();
		}
		return instance;
	}
	
	private final String orderReportPath = "order/report";
	
	/**
	 * shopId is sent as given, with no check for null or empty, and is the only parameter on this
	 * request.
	 */
	public void fetchOrderReport(Activity activity, String shopId, ResponseCallback<SalesStatsResponse> callback) {
		ArrayList<NameValuePair> arrayList = new ArrayList<NameValuePair>();
		arrayList.add(new BasicNameValuePair("shop_id", shopId));
		request(activity, orderReportPath, arrayList, callback);
	}
	
	private final String settlementRecentListPath = "shop/settlement_recent_list";
	
	/**
	 * 获取最近的打款信息
	 * @param activity
	 * @param shopId
	 * @param callback
	 */
	public void fetchSettlementRecentList(Activity activity, String shopId, ResponseCallback<ConfirmationResponse> callback) {
		ArrayList<NameValuePair> arrayList = new ArrayList<NameValuePair>();
		arrayList.add(new BasicNameValuePair("shop_id", shopId));
		request(activity, settlementRecentListPath, arrayList, callback);
	}
	
}
