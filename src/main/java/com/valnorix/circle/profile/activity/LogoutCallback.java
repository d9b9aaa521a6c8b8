/*
 * Completes SettingActivity's logout request. Success clears local login data, disconnects the
 * chat connection, broadcasts the logout action and replaces the settings screen with
 * LoginActivity. A failure always shows the failure toast; when LogUtil.debugEnabled is set, it
 * then runs that same local logout anyway.
 */
package com.valnorix.circle.profile.activity;

import android.content.Intent;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.im.ChatManager;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ErrorResponse;

class LogoutCallback extends
		ApiClient.ResponseCallback<ErrorResponse> {
	final SettingActivity activity;

	LogoutCallback(SettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(int arg0, ErrorResponse arg1, String arg2) {
		CustomToast.makeToast(this.activity,
				R.string.setting_loginoutfail, 2000).show();
		if (LogUtil.debugEnabled) {
			this.activity.dismissDialog();
			// Login data is cleared before the broadcast and before LoginActivity starts, so
			// clearing has already run when those receivers act.
			this.activity.clearLoginData();
			CustomToast.makeToast(this.activity,
					R.string.setting_loginoutsuccess, 2000).show();
			LogUtil.logDebug("pushclient",
					"PushClient.getInstance().disconnect(true);");
			ChatManager.getInstance().disconnect(true);

			Intent logoutBroadcast = new Intent("com.valnorix.circle.action.logout");
			this.activity.sendBroadcast(logoutBroadcast);

			Intent intent = new Intent(this.activity, LoginActivity.class);
			intent.putExtra("type", "logout");
			this.activity.startActivity(intent);
			this.activity.finish();
		}
		this.activity.dismissDialog();
	}

	@Override
	public void onSuccess(ErrorResponse arg0) {
		this.activity.dismissDialog();
		this.activity.clearLoginData();
		CustomToast.makeToast(this.activity,
				R.string.setting_loginoutsuccess, 2000).show();
		LogUtil.logDebug("pushclient",
				"PushClient.getInstance().disconnect(true);");
		ChatManager.getInstance().disconnect(true);

		Intent logoutBroadcast = new Intent("com.valnorix.circle.action.logout");
		this.activity.sendBroadcast(logoutBroadcast);

		// The "type" extra marks LoginActivity as opened by a logout. Calling finish drops the
		// settings screen from the back stack.
		Intent intent = new Intent(this.activity, LoginActivity.class);
		intent.putExtra("type", "logout");
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
