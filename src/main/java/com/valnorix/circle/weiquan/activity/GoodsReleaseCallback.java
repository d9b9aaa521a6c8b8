/*
 * Handles the reply to a goods update made from the release activity. Both outcomes first dismiss
 * its progress dialog, then show a toast that prefers the server's message over a fixed text. On
 * success the activity finishes with a result code picked by its goodsState.
 */
package com.valnorix.circle.weiquan.activity;

import static com.valnorix.circle.views.CustomToast.makeToast;

import android.app.Activity;
import android.text.TextUtils;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.weiquan.model.ShareInfoResponse;

class GoodsReleaseCallback extends
		ApiClient.ResponseCallback<ShareInfoResponse> {

	final CircleGoodsReleaseActivity releaseActivity;

	GoodsReleaseCallback(CircleGoodsReleaseActivity activity) {
		this.releaseActivity = activity;
	}

	@Override
	public void onFailure(int statusCode, ShareInfoResponse response,
			String errorMessage) {
		releaseActivity.dismissDialog();
		String info = "商品更新失败";
		if (response != null && !TextUtils.isEmpty(response.message)) {
			info = response.message;
		}
		makeToast(releaseActivity.getApplicationContext(), info,
				2000).show();

	}

	@Override
	public void onSuccess(ShareInfoResponse response) {
		releaseActivity.dismissDialog();
		// Success needs errorCode 0 and a data object with a non-empty goodsId; any other reply is
		// reported like a failure.
		if (response == null || response.errorCode != 0 || response.data == null
				|| TextUtils.isEmpty(response.data.goodsId)) {
			String info = "商品更新失败";
			if (response != null && !TextUtils.isEmpty(response.message)) {
				info = response.message;
			}
			makeToast(releaseActivity.getApplicationContext(), info,
					2000).show();
		} else {
			releaseActivity.setResult(Activity.RESULT_OK);
			String info = "商品信息已更新";
			if (!TextUtils.isEmpty(response.message)) {
				info = response.message;
			}
			makeToast(releaseActivity.getApplicationContext(), info,
					2000).show();
			// Each setResult replaces the one before, so goodsState 1 ends with ADD_GOODS_CODE, 2
			// ends with OFF_SHELF_GOODS, and any other value keeps RESULT_OK.
			if (releaseActivity.goodsState == 1) {
				releaseActivity
						.setResult(CircleGoodsReleaseActivity.ADD_GOODS_CODE);
			} else if (releaseActivity.goodsState == 2) {
				releaseActivity.setResult(CircleGoodsReleaseActivity.OFF_SHELF_GOODS);
			}
			releaseActivity.finish();
		}
	}
}
