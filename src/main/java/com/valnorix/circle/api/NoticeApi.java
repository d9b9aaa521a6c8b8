/*
 * Singleton client for the current user's shop data. Both requests GET shop/user_info with an
 * empty parameter list, so getUserInfo and getShopProfile always return the same ShopResponse and
 * differ only in name.
 */
package com.valnorix.circle.api;

import android.app.Activity;

import com.valnorix.circle.profile.data.ShopResponse;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 当前用户的店铺、圈子与帐号信息（登录/注册后决定去向，店铺设置页显示资料）。
 */
public class NoticeApi extends ApiClient {

	private static NoticeApi sInstance;

	/**
	 * Created on the first call and reused after that, so every caller shares one client.
	 */
	public static NoticeApi getInstance() {
		if (sInstance == null) {
			sInstance = new NoticeApi();
		}
		return sInstance;
	}

	/**
	 * 登录或注册成功后取用户信息：开店状态、绑定的手机、圈子列表
	 */
	public void getUserInfo(Activity activity, ResponseCallback<ShopResponse> callback) {
		get(activity, "shop/user_info", new ArrayList<NameValuePair>(), callback);
	}

	/**
	 * 店铺资料：店铺信息与头像
	 */
	public void getShopProfile(Activity activity, ResponseCallback<ShopResponse> callback) {
		get(activity, "shop/user_info", new ArrayList<NameValuePair>(), callback);
	}
}
