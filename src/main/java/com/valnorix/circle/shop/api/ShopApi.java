/*
 * Shop-specific POST calls built on ApiClient. Each method builds a list of name/value pairs and
 * hands it, with an endpoint path and the caller's callback, to the inherited post. getInstance
 * creates one instance on its first call and returns that instance afterwards.
 */
package com.valnorix.circle.shop.api;

import android.app.Activity;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.shop.model.ShopInfo;
import com.valnorix.circle.shop.model.ShopUpdateResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ShopApi extends ApiClient {

	private static ShopApi instance;

	public static ShopApi getInstance() {
		if (instance == null) {
			instance = new ShopApi();
		}
		return instance;
	}

    public void uploadIndexImage(Activity activity, String url, ResponseCallback<ShopInfo> callback){
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("img",url));
        post(activity, "circleadmin/shop_index_post", params, callback);
    }

    /**
     * All five pairs are added whether or not their values are null. ShopDescriptionActivity
     * passes one non-null text field, with null for the others and for shop_face_img.
     */
    public void updateShopInfo(Activity activity, String shopId, String wxNO, String des, String shopNick, String faceImg, final ResponseCallback<ShopUpdateResult> callback){
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("shop_id",shopId));
        params.add(new BasicNameValuePair("partner_weixin",wxNO));
        params.add(new BasicNameValuePair("shop_desc",des));
        params.add(new BasicNameValuePair("shop_nick",shopNick));
        params.add(new BasicNameValuePair("shop_face_img", faceImg));
        post(activity,"shop/info_upd",params,callback);
    }
}
