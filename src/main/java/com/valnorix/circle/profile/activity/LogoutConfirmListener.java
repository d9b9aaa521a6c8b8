/*
 * Confirms logout: if SettingActivity is not finishing, it shows the activity's dialog, starts the
 * logout request and closes the confirm dialog.
 */
package com.valnorix.circle.profile.activity;

import android.content.DialogInterface;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	LogoutConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		if (!this.activity.isFinishing()) {
			this.activity.showValnorixDialog();
			this.activity.logout();
			arg0.dismiss();
		}
	}
}
