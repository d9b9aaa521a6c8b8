/*
 * Drives SettingActivity's picture upload. onStart shows the dialog, every reply closes it, and a
 * reply whose code is the string "1" passes oPicUrl to saveProfile to carry on with the save.
 */
package com.valnorix.circle.profile.activity;

import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ImageUploadResult;

class PicUploadCallback extends
		ApiClient.ResponseCallback<ImageUploadResult> {

	final SettingActivity activity;

	PicUploadCallback(SettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(int status, ImageUploadResult error, String raw) {
		// A failure always shows the generic upload failure text and ignores the error body.
		activity.dismissDialog();
		CustomToast.makeToast(
				activity.getBaseContext(),
				this.activity
						.getString(R.string.text_upload_pic_fail),
				2000).show();
	}

	@Override
	public void onSuccess(ImageUploadResult data) {

		activity.dismissDialog();
		if (data != null) {
			// Any other code shows the server's message if there is one. With an empty message,
			// nothing is shown.
			if ("1".equals(data.code)) {
				String logoUri = data.oPicUrl;
				activity.saveProfile(logoUri);
			} else if (!TextUtils.isEmpty(data.message)) {
				CustomToast.makeToast(
						activity.getBaseContext(),
						data.message, 2000)
						.show();
			}
		} else {
			CustomToast
					.makeToast(
							activity.getBaseContext(),
							this.activity
									.getString(R.string.text_upload_pic_fail),
							2000).show();
		}
	}

	@Override
	public void onStart(long startTime) {
		activity.showValnorixDialog();
	}
}
