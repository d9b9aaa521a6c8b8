/*
 * Finishes a goods publish once GoodsPublishCallback's delay has passed. A response with error
 * code 0 and a non-empty goodsId stores the twitter id and the response on the activity, sets
 * RESULT_OK and opens the share dialog. If the send-status preference is on, it also publishes a
 * feed. Any other response shows the server message or a default text as a toast.
 */
package com.valnorix.circle.weiquan.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ShareInfoResponse;

class GoodsPublishDelayedRunnable implements Runnable{
	final GoodsPublishCallback parent;
	final ShareInfoResponse result;

	GoodsPublishDelayedRunnable(GoodsPublishCallback parent, ShareInfoResponse result){
		this.parent = parent;
		this.result = result;
	}

	@Override
	public void run() {
		if (result != null && result.errorCode == 0 && result.data != null
				&& !TextUtils.isEmpty(result.data.goodsId)) {
			parent.activity.twitterId = result.data.twitterId;
			parent.activity.setResult(Activity.RESULT_OK);
			parent.activity.shareInfoResponse = result;
			parent.activity.showShareDialog(result.data);
			// publishFeed gets the publishId captured by the callback together with the goodsId
			// the server has just returned.
			if (AppPrefs.isOpenSendStatus(parent.activity)) {
				parent.activity.publishFeed(parent.publishId, result.data.goodsId);
			}
		} else {
			String toastInfo = result != null && !TextUtils.isEmpty(result.message) ? result.message : "商品发布失败";
			CustomToast.makeToast(parent.activity.getApplicationContext(), toastInfo, 2000).show();
		}
	}
}
