/*
 * Handles a choice in the index server dialog. Position 0 stores index state 1 and position 1
 * stores -1, each with its own toast and a refresh of SettingActivity's environment tips.
 */
package com.valnorix.circle.profile.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.views.CustomToast;

class ServerSwitchListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;
	final Context context;

	ServerSwitchListener(SettingActivity activity,
			Context arg2) {
		this.activity = activity;
		this.context = arg2;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		// Any other position only closes the dialog.
		switch (arg1) {
		case 0:
			AppPrefs.setIndexState(this.activity,
					1);
			CustomToast.makeToast(this.activity,
					this.context.getString(R.string.server_indext_toast), 2000)
					.show();
			this.activity.refreshEnvTips();
			break;
		case 1:
			AppPrefs.setIndexState(this.activity,
					-1);
			CustomToast.makeToast(this.activity,
					this.context.getString(R.string.local_indext_toast), 2000)
					.show();
			this.activity.refreshEnvTips();
			break;
		}
		arg0.dismiss();
	}
}
