/*
 * Handles the final bind reply for BindAccountActivity. Any message in the reply is toasted first.
 * On code 0 it stores the open-shop status, opens the next screen, marks bindDone, broadcasts the
 * login-finish action and finishes. Failures and null replies only dismiss the waiting dialog.
 */
package com.valnorix.circle.profile.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.activity.MainActivity;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.profile.data.MessageResponse;
import com.valnorix.circle.shop.activity.CreateShopActivity;
import com.valnorix.circle.views.CustomToast;

class BindAccountSuccessCallback extends ApiClient.ResponseCallback<MessageResponse> {

	final BindAccountActivity activity;

	BindAccountSuccessCallback(BindAccountActivity a) {
		activity = a;
	}

	@Override
	public void onStart(long id) {
		com.valnorix.circle.api.ApiClient.registerRequest(id);
		activity.showWaitingDialog();
		super.onStart(id);
	}

	@Override
	public void onFailure(int errorCode, com.valnorix.circle.profile.data.MessageResponse errorEntity, String msg) {
		activity.dismissDialog();
	}

	@Override
	public void onSuccess(com.valnorix.circle.profile.data.MessageResponse model) {
		activity.dismissDialog();
		if ((model == null) || (model.data == null)) {
			return;
		}
		if (!TextUtils.isEmpty(model.data.message)) {
			CustomToast.makeToast(activity, model.data.message, 2000).show();
		}
		// A nonzero code leaves the user on this screen with only the toast.
		if (model.data.code == 0) {
			// With openStatus "1", the open-shop status is stored as false and circleImage goes to
			// CreateShopActivity under "circle_img". Any other value, null included, stores true
			// and opens MainActivity.
			if ("1".equals(activity.openStatus)) {// 用户开店
				AppPrefs.setOpenShopStatus(activity, false);
				Intent intent = new Intent(activity, CreateShopActivity.class);
				intent.putExtra("circle_img", activity.circleImage);
				activity.startActivity(intent);
				activity.bindDone = true;
				// 通知登录页finish
				activity.sendBroadcast(new Intent("com.valnorix.login.action.finish"));
				activity.finish();
			} else {
				AppPrefs.setOpenShopStatus(activity, true);
				Intent intent = new Intent(activity, MainActivity.class);
				activity.startActivity(intent);
				activity.bindDone = true;
				// 通知登录页finish
				activity.sendBroadcast(new Intent("com.valnorix.login.action.finish"));
				activity.finish();
			}
		}
	}
}
