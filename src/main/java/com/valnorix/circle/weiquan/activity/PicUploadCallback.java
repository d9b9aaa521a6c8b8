/*
 * Handles the upload of one picture in a goods release, picked out by index into the activity's
 * uploadedUrls. A reply with code "1" stores the returned URL, caches it under that picture's key
 * and asks the activity to submit, passing the goods fields along. Other replies and request
 * failures hide the dialog and toast an upload error.
 */
package com.valnorix.circle.weiquan.activity;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.api.ApiClient.ResponseCallback;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ImageUploadResult;

class PicUploadCallback extends ResponseCallback<ImageUploadResult> {
	final CircleGoodsReleaseActivity activity;
	final int index;
	final String[] picKeys;
	final String goodsName;
	final String goodsPrice;
	final String goodsDesc;
	final String goodsExtra;
	
	PicUploadCallback(CircleGoodsReleaseActivity activity, int index, String[] picKeys, String goodsName, String goodsPrice, String goodsDesc, String goodsExtra) {
		this.activity = activity;
		this.index = index;
		this.picKeys = picKeys;
		this.goodsName = goodsName;
		this.goodsPrice = goodsPrice;
		this.goodsDesc = goodsDesc;
		this.goodsExtra = goodsExtra;
	}
	
	@Override
	public void onStart(long requestId) {
		super.onStart(requestId);
		ApiClient.registerRequest(requestId);
	}
	
	@Override
	public void onFailure(int errorCode, ImageUploadResult error, String errorMessage) {
		activity.dismissDialog();
		// A request failure writes "fail" into the slot. A reply whose code is not "1" leaves the
		// slot as it was.
		activity.uploadedUrls[index] = "fail";
		CustomToast.makeToast(activity.getBaseContext(), activity.getString(R.string.text_upload_pic_fail), 2000).show();
	}
	
	@Override
	public void onSuccess(ImageUploadResult obj) {
		
		if (null == obj || !"1".equals(obj.code)) {
			activity.dismissDialog();
			CustomToast.makeToast(activity.getBaseContext(), activity.getString(R.string.text_upload_pic_fail), 2000).show();
		} else if ((null != obj) && "1".equals(obj.code)) {
			activity.uploadedUrls[index] = obj.oPicUrl;
			activity.uploadedUrlCache.put(picKeys[index], activity.uploadedUrls[index]);
			// Every successful upload makes this call with the same goods fields, so it runs once
			// per picture.
			activity.submitIfUploaded(goodsName, goodsPrice, goodsDesc, goodsExtra);
		}
		
	}
	
}
