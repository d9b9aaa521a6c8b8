/*
 * Handles the result of the goods-update request. Both outcomes hide the progress dialog and show
 * a two-second toast, using the server's message when it has one and fixed text otherwise. Only a
 * checked success sets a result code and finishes the activity.
 */
package com.valnorix.circle.supplier.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ShareInfoResponse;

class UpdateGoodsCallback extends ApiClient.ResponseCallback<ShareInfoResponse>
{
	final ManageSupplyActivity activity;

	UpdateGoodsCallback(ManageSupplyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, ShareInfoResponse response, String errorMessage)
	{
		activity.dismissDialog();
		// The fixed failure text is kept unless the response carries a non-empty message of its
		// own.
		String message = "商品更新失败";
		if (response != null && !TextUtils.isEmpty(response.message))
		{
			message = response.message;
		}
		CustomToast.makeToast(activity.getApplicationContext(), message, 2000).show();
	}

	@Override
	public void onSuccess(ShareInfoResponse response)
	{
		// 判断请求服务成功
		activity.dismissDialog();
		// Success needs errorCode 0 and a non-empty data.result. A response that fails any of
		// these checks is shown as a failed update, and the screen stays open.
		if (response == null || response.errorCode != 0 || response.data == null || TextUtils.isEmpty(response.data.result))
		{
			String message = "商品更新失败";
			if (response != null && !TextUtils.isEmpty(response.message))
			{
				message = response.message;
			}
			CustomToast.makeToast(activity.getApplicationContext(), message, 2000).show();
		}
		else
		{
			activity.setResult(Activity.RESULT_OK);
			// 提示商品更新成功
			String message = "商品信息已更新";
			if (!TextUtils.isEmpty(response.message))
			{
				message = response.message;
			}
			CustomToast.makeToast(activity.getApplicationContext(), message, 2000).show();
			// A later setResult replaces RESULT_OK, so goodsState 1 returns ADD_GOODS_CODE and 2
			// returns OFF_SHELF_GOODS. Any other value keeps RESULT_OK.
			if (activity.goodsState == 1)
			{
				activity.setResult(ManageSupplyActivity.ADD_GOODS_CODE);
			}
			else if (activity.goodsState == 2)
			{
				activity.setResult(ManageSupplyActivity.OFF_SHELF_GOODS);
			}
			// Finishing after the setResult calls delivers the last code set to the caller.
			activity.finish();
		}
	}

}
