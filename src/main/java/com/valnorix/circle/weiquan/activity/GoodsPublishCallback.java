/*
 * Handles the goods publish request of CircleGoodsReleaseActivity. A failure dismisses the
 * progress dialog and toasts the server message or a default text. On success all handling,
 * including the check of the response itself, is deferred to GoodsPublishDelayedRunnable, which
 * receives publishId.
 */
package com.valnorix.circle.weiquan.activity;

import android.text.TextUtils;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ShareInfoResponse;

class GoodsPublishCallback extends ApiClient.ResponseCallback<ShareInfoResponse>{
	final CircleGoodsReleaseActivity activity;
	final String publishId;

	GoodsPublishCallback(CircleGoodsReleaseActivity activity, String publishId){
		this.activity = activity;
		this.publishId = publishId;
	}

	@Override
	public void onFailure(int code, ShareInfoResponse errorDesc, String failContent) {
		activity.dismissDialog();
		String toastInfo = errorDesc != null && !TextUtils.isEmpty(errorDesc.message) ? errorDesc.message : "商品发布失败";
		CustomToast.makeToast(activity.getApplicationContext(), toastInfo, 2000).show();
	}

	@Override
	public void onSuccess(final ShareInfoResponse result) {
		// Posting on the window's decor view runs the runnable on the main thread after 1500 ms.
		activity.getWindow().getDecorView().postDelayed(new GoodsPublishDelayedRunnable(this, result), 1500);
	}
}
