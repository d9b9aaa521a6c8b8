/*
 * Handles the upload of one picture for the goods form. The index picks the slot in the activity's
 * uploadedUrls and in keys. After a successful upload the four key strings are passed unchanged to
 * submitGoods.
 */
package com.valnorix.circle.supplier.activity;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ImageUploadResult;

class UploadPicCallback extends ApiClient.ResponseCallback<ImageUploadResult>
{

	final ManageSupplyActivity activity;
	final int index;
	final String keyOne;
	final String keyTwo;
	final String keyThree;
	final String keyFour;
	/**
	 * Holds the cache key for each slot; keys[index] becomes the cache key for the uploaded URL.
	 */
	final String[] keys;

	UploadPicCallback(ManageSupplyActivity activity, int index, String[] keys,
			String keyOne, String keyTwo, String keyThree, String keyFour)
	{
		this.activity = activity;
		this.index = index;
		this.keys = keys;
		this.keyOne = keyOne;
		this.keyTwo = keyTwo;
		this.keyThree = keyThree;
		this.keyFour = keyFour;

	}

	@Override
	public void onStart(long requestId)
	{
		super.onStart(requestId);
		ApiClient.registerRequest(requestId);
	}

	@Override
	public void onFailure(int statusCode, ImageUploadResult response, String errorMessage)
	{
		activity.dismissDialog();
		// Marks the slot with the text "fail" and shows the upload-failure toast; submitGoods is
		// not called.
		activity.uploadedUrls[index] = "fail";
		CustomToast.makeToast(activity.getBaseContext(), activity.getString(R.string.text_upload_pic_fail), 2000).show();
	}

	@Override
	public void onSuccess(ImageUploadResult response)
	{
		// A null response hides the dialog and shows the toast but, unlike onFailure, leaves the
		// slot unchanged.
		if (response == null)
		{
			activity.dismissDialog();
			CustomToast.makeToast(activity.getBaseContext(), activity.getString(R.string.text_upload_pic_fail), 2000).show();
		}
		else if (response != null && "1".equals(response.code))
		{
			// Code "1" counts as success. The URL fills the slot and the cache entry, and then
			// submitGoods runs with the same four keys.
			activity.uploadedUrls[index] = response.oPicUrl;
			activity.uploadedUrlCache.put(keys[index], activity.uploadedUrls[index]);
			// submit goods next
			activity.submitGoods(keyOne, keyTwo, keyThree, keyFour);
		}
		else
		{
			// Any other code is a failed upload.
			onFailure(0, response, null);
		}
	}
}
