/*
 * Handles the avatar upload reply for SettingActivity, closing its dialog and showing a toast for
 * either outcome.
 */
package com.valnorix.circle.profile.activity;

import android.content.Intent;

import com.valnorix.circle.http.RequestHelper;
import com.valnorix.circle.views.CustomToast;

class AvatarUploadCallback extends RequestHelper.RequestListener {
	final SettingActivity activity;

	AvatarUploadCallback(SettingActivity activity) {
		this.activity = activity;
	}

	public void onError(RequestHelper.RequestException arg0) {
		this.activity.dismissDialog();
		CustomToast.makeToast(this.activity, "图片上传失败，服务器繁忙", 2000).show();
	}

	/**
	 * The header shows the activity's avatarBitmap only after the server accepts the upload. The
	 * broadcast then lets other screens reload the user info.
	 */
	public void onSuccess(String arg0) {
		this.activity.dismissDialog();
		this.activity.headView
				.setRoundImage(this.activity.avatarBitmap);
		CustomToast.makeToast(this.activity, "头像上传成功", 2000).show();

		Intent intent = new Intent("com.valnorix.circle.action.updata_uer_info");
		this.activity.sendBroadcast(intent);
	}
}
