/*
 * Wraps the bank-card and wallet endpoints. Card calls add the route and a source value built from
 * the app's version name, while the wallet calls post an empty list to one of two paths chosen by
 * a flag. The singleton in sInstance is the only shared state.
 */
package com.valnorix.circle.api;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.valnorix.circle.purse.model.BankCardListResponse;
import com.valnorix.circle.purse.model.PayResultResponse;
import com.valnorix.circle.purse.model.PayStatusResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WalletApi extends ApiClient {
	private static WalletApi sInstance;
	
	/**
	 * Creates the instance on the first call and returns the same object afterwards.
	 */
	public static WalletApi getInstance() {
		if(sInstance == null) {
			sInstance = new WalletApi();
		}
		return sInstance;
	}
	
	/** 获取绑定的银行卡列表 */
	public void getCardList(Activity activity, String route,
			ResponseCallback<BankCardListResponse> callback) {
		final String path = "card/list";
		// version stays "" if the package lookup fails, giving a source of "1-"; a version name of
		// 2.1 gives "1-2.1".
		String version = "";
		try {
			version = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("r", route));
		params.add(new BasicNameValuePair("source", "1-" + version));
		get(activity, path, params, callback);		
	}

	/** 解绑银行卡 */
	public void unbindCard(Activity activity, String cardId,
			String route, ResponseCallback<PayResultResponse> callback) {
		final String path = "card/unbind";
		// Builds source the same way as getCardList; card_id is added after route and source, and
		// the request is a post.
		String version = "";
		try {
			version = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("r", route));
		params.add(new BasicNameValuePair("source", "1-" + version));
		params.add(new BasicNameValuePair("card_id", cardId));
		post(activity, path, params, callback);
	}

	/** 获取钱包基本信息 */
	public void getWalletInfo(Activity activity,
			ResponseCallback<PayStatusResponse> callback) {
		// Delegates with walletState false, so the request goes to account/baseinfo.
		getWalletState(activity, false, callback);
	}

	/** 获取钱包状态或基本信息 */
	public void getWalletState(Activity activity, boolean walletState,
			ResponseCallback<PayStatusResponse> callback) {
		// true selects account/wallet_state and false selects account/baseinfo; both post an empty
		// raw ArrayList.
		final String path = walletState?"account/wallet_state":"account/baseinfo";
		post(activity, path, new ArrayList(), callback);
	}
}
