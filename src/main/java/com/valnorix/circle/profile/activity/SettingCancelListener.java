/*
 * Closes the dialog on click without touching SettingActivity, whichever button was pressed.
 */
package com.valnorix.circle.profile.activity;

import android.content.DialogInterface;

class SettingCancelListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	SettingCancelListener(SettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
	}
}
