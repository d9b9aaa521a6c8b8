/*
 * Collects the goods-related calls: shop and distribution listings, status changes, deletions,
 * share info, freight templates and the add and detail calls for distribution goods. Each method
 * turns its arguments into a parameter list and passes it with a path and callback to the
 * inherited get or post. Requests are independent of one another; the lazily created singleton is
 * the only shared state. Several calls take ResponseCallback<?>, leaving the response type to the
 * caller.
 */
package com.valnorix.circle.api;

import android.app.Activity;
import android.text.TextUtils;

import com.valnorix.circle.goods.response.ErrorResponse;
import com.valnorix.circle.goods.response.GoodsListResponse;
import com.valnorix.circle.goods.response.ResponseWithCode;
import com.valnorix.circle.share.model.ShareResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GoodsApi extends ApiClient {
	
	// 单例
	private static GoodsApi sInstance;
	/**
	 * Creates the instance on the first call and returns the same object afterwards.
	 */
	public static GoodsApi getInstance() {
		if(sInstance == null) {
			sInstance = new GoodsApi();
		}
		return sInstance;
	}

	/** 获取分销商货源商品列表 */
	public void getSpGoodsList(Activity activity, int status, String token,
			int pageNum, int pageSize, ResponseCallback<?> callback) {
		// status, page and pageSize are sent as decimal text, and the token argument is sent under
		// the key user_id.
		final String path = "fenxiao/spGoodsList";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("status", String.valueOf(status)));
		params.add(new BasicNameValuePair("user_id", token));
		params.add(new BasicNameValuePair("page", String.valueOf(pageNum)));
		params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
		post(activity, path, params, callback);
		
	}

	/**
	 * 获取本店商品列表
	 * 
	 * @param activity
	 * @param status 商品状态
	 * @param offset
	 * @param num
	 * @param callback
	 */
	public void getShopGoodsList(Activity activity, int status, int offset,
			int num, ResponseCallback<GoodsListResponse> callback) {
		// The caller's num is sent under the key limit; status and offset go as decimal text.
		final String path = "shop/goods_list";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("goods_status", String.valueOf(status)));
		params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
		params.add(new BasicNameValuePair("limit", String.valueOf(num)));
		get(activity, path, params, callback);		
	}	

	/**
	 * 修改商品状态
	 * 
	 * @param activity
	 * @param twitterId
	 * @param status 商品状态
	 * @param callback
	 */
	public void updateGoodsStatus(Activity activity, String twitterId, int status,
			ResponseCallback<com.valnorix.circle.weiquan.model.ErrorResponse> callback) {
		// The callback type is the ErrorResponse from the weiquan model package, not the
		// goods.response ErrorResponse imported in this file and used by deleteGoods.
		final String path = "circleadmin/goods_status_update";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("goods_status", String.valueOf(status)));
		params.add(new BasicNameValuePair("goods_id", twitterId));
		get(activity, path, params, callback);		
	}

	/** 删除锦囊 */
	public void deleteGoods(Activity activity, String goodsId,
			ResponseCallback<ErrorResponse> callback) {
		// Deletes by goods_id through post.
		final String path = "goods/del";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("goods_id", goodsId));
		post(activity, path, params, callback);	
	}

	/** 修改代采商品的上下架状态 */
	public void updateDcGoodsStatus(Activity activity, 
			String goodsStatus, String goodsId, int remindNo, ResponseCallback<ResponseWithCode> callback) {
		final String path = "fenxiao/dcgoods_status";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("goods_ids", goodsId));
		params.add(new BasicNameValuePair("goods_status", remindNo + ""));
		post(activity, path, params, callback);
	}

	/** 获取分享信息 */
	public void getShareInfo(Activity activity, String goodsId, String shopId,
			ResponseCallback<ShareResponse> callback) {
		// The goodsId argument is sent as twitter_id and shopId as mark.
		final String path = "fenxiao/share_info";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("twitter_id", goodsId));
		params.add(new BasicNameValuePair("mark", shopId));
		get(activity, path, params, callback);		
	}

	/** 获取运费模板 */
	public void getFreightTemplate(Activity activity, ResponseCallback<?> callback) {
		// Posts an empty, non-null parameter list.
		final String path = "fenxiao/freightTemplate";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		post(activity, path, params, callback);		
	}

	/**
	 * Builds the add request for a distribution item. Images become indexed goods_img[i] keys, and
	 * the pricing fields depend on artnoList. twitter_id, goods_title, goods_desc and cid are
	 * always sent; is_share, goods_status, freight_id and temp_id are omitted when null or empty.
	 * imgs must be non-null.
	 */
	public void addSpGoods(Activity activity, String goodsId, String detail,
			String desc, String[] imgs, String cid, String artnoList, String status,
			String freightId, String freightTemplateId, String isSale,
			String priceList, String repertory, ResponseCallback<?> callback) {
		final String path = "fenxiao/spGoodsAdd_v2";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("twitter_id", goodsId));
		params.add(new BasicNameValuePair("goods_title", detail));
		params.add(new BasicNameValuePair("goods_desc", desc));
		for(int i = 0; i < imgs.length; i++) {
			params.add(new BasicNameValuePair("goods_img[" + i + "]", imgs[i]));
		}
		params.add(new BasicNameValuePair("cid", cid));
		if(!TextUtils.isEmpty(isSale)) {
			params.add(new BasicNameValuePair("is_share", isSale));
		}
		// 只有一个型号（默认）
		if(TextUtils.isEmpty(artnoList)) {			
			params.add(new BasicNameValuePair("price", priceList));
			params.add(new BasicNameValuePair("repertory", repertory));
		} else {
			// With a non-empty artnoList, price and repertory are not sent at all and sku_info
			// carries the model data instead. Example: artnoList "" sends price and repertory,
			// while any non-empty string sends only sku_info.
			params.add(new BasicNameValuePair("sku_info", artnoList));
		}
		if(!TextUtils.isEmpty(status)) {
			params.add(new BasicNameValuePair("goods_status", status));
		}
		if(!TextUtils.isEmpty(freightId)) {
			params.add(new BasicNameValuePair("freight_id", freightId));
		}
		if(!TextUtils.isEmpty(freightTemplateId)) {
			params.add(new BasicNameValuePair("temp_id", freightTemplateId));
		}
		post(activity, path, params, callback);		
	}

	/** 删除锦囊 */
	public void deleteSpGoods(Activity activity, String twitterId,
			ResponseCallback<?> callback) {
		// Deletes by twitter_id through post.
		final String path = "fenxiao/spGoodsDel";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("twitter_id", twitterId));
		post(activity, path, params, callback);		
	}

	/** 修改商品上下架状态 */
	public void updateSpGoodsShelf(Activity activity, String twitterId, int status,
			ResponseCallback<?> callback) {
		// The integer shelf status is sent as decimal text under goods_status.
		final String path = "fenxiao/spGoodsShelf";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("twitter_id", twitterId));
		params.add(new BasicNameValuePair("goods_status", String.valueOf(status)));
		post(activity, path, params, callback);		
	}

	/** 获取锦囊详情 */
	public void getSpGoodsInfo(Activity activity, String twitterId,
			String token, ResponseCallback<?> callback) {
		final String path = "fenxiao/spGoodsInfo_v2";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("twitter_id", twitterId));
		params.add(new BasicNameValuePair("goods_id", token));
		post(activity, path, params, callback);		
	}
}
