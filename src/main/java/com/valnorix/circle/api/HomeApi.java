/*
 * Issues the home, splash, event, push-token, upload and shop-index requests through the inherited
 * get and upload. Most methods take a caller's callback, but loadSplash and loadHomeThreeIcon
 * build their own SplashCallback and TabInfoCallback and publish the results as EventBus events
 * instead of returning them to the caller. Several calls pass null as the parameter list and one
 * passes an empty ArrayList; the singleton in sInstance is the only shared state.
 */
package com.valnorix.circle.api;

import android.app.Activity;
import android.text.TextUtils;

import com.valnorix.circle.activity.model.ShopIdResponse;
import com.valnorix.circle.profile.data.BannerResponse;
import com.valnorix.circle.profile.data.LoginConfig;
import com.valnorix.circle.profile.data.VersionResponse;
import com.valnorix.circle.views.adview.AdResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 首页请求接口
 */
public class HomeApi extends ApiClient {
	/**
	 * Shared instance, created by getInstance on first use.
	 */
	private static HomeApi sInstance;
	
	/**
	 * 获取实例
	 * 
	 * @return 实例
	 */
	public static HomeApi getInstance() {
		if(sInstance == null) {
			sInstance = new HomeApi();
		}
		return sInstance;
	}
	
	/** 获取服务器配置 */
	public void getServerConf(Activity context, 
			ResponseCallback<VersionResponse> callback) {
		// No parameters are needed, so null is passed as the list.
		final String path = "server/conf";
		get(context, path, null, callback);		
	}
	
	/** 获取启动页信息 */
	public void loadSplash(Activity context) {
		// Callers receive nothing directly. Listeners must subscribe to get_splash_info_success or
		// get_splash_info_fail, and a fail event is also posted if no answer arrives within 3000
		// ms.
		final String path = "fenxiao/splash";
		get(context, path, null, new SplashCallback(this));
	}
	
    /** 获取活动页面信息 */
	public void getEventInfo(Activity context, String eventId,
			ResponseCallback<LoginConfig> callback) {
		final String path = "activity/event";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("event_id", eventId));
		get(context, path, params, callback);		
	}

    /** 向服务器上传推送token和sightflag标识 */
	public void uploadPushTokens(Activity context, String xgToken, String sightflag,
			ResponseCallback<String> callback) {
		final String path = "push/update_tokens";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// xg_token is omitted when it is empty, but sightflag is always added, even when null.
		if(!TextUtils.isEmpty(xgToken)) {
			params.add(new BasicNameValuePair("xg_token", xgToken));			
		}
		params.add(new BasicNameValuePair("sightflag", sightflag));
		get(context, path, params, callback);		
	}

	/** 图片上传 */
	public void uploadPicture(Activity context, String filePath,
			String route, ResponseCallback<?> callback) {
		 // Only the route goes into the form parameters; the file path is handed to upload
		 // separately.
		 final String path = "picture/upload";
		 final List<NameValuePair> params = new ArrayList<NameValuePair>();
		 params.add(new BasicNameValuePair("r", route));
		 upload(context, path, params, callback, filePath, true);
	}

	/** 获取店铺首页信息 */
	public void getShopIndex(Activity context, String id, String shopName,
			ResponseCallback<BannerResponse> callback) {
        final String path = "circleadmin/shop_index";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Both the shop id and the shop name are sent as given, without empty checks.
		params.add(new BasicNameValuePair("shop_id", id));
		params.add(new BasicNameValuePair("shop_name", shopName));
		get(context, path, params, callback);		
	}

	/**
	 * 获取分销商首页banner
     */
	public void getSpIndexBanner(Activity context,
			ResponseCallback<AdResponse> callback) {
        // Passes an empty raw ArrayList, where the other parameterless calls here pass null.
        final String path = "fenxiao/sp_index_banner";
		get(context, path, new ArrayList(), callback);		
	}

	/** 获取首页图片提示信息 */
	public void getSpIndexPicAlert(Activity context,
			ResponseCallback<com.valnorix.circle.share.BannerResponse> callback) {
        final String path = "fenxiao/sp_index_pic_alert";
		get(context, path, null, callback);		
	}	
	
	/**
	 * 获取供应商信息
     */
	public void getSupplierInfo(Activity context,
			ResponseCallback<ShopIdResponse> callback) {
        final String path = "fenxiao/supplierInfo";
		get(context, path, null, callback);		
	}


	/** 获取首页三个icon的信息 */
	public void loadHomeThreeIcon(Activity context) {
		// Results reach only the subscribers of get_tab_info_success; TabInfoCallback drops
		// failures.
		final String path = "fenxiao/homeThreeIconInfo";
		get(context, path, null, new TabInfoCallback(this));
	}
}
