/*
 * Saves the dialog's text as the "__mls__force__split" setting, then refreshes SettingActivity's
 * environment tips before the dialog closes.
 */
package com.valnorix.circle.profile.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.valnorix.circle.AppPrefs;

class ForceSplitListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;
	final EditText input;

	ForceSplitListener(SettingActivity activity, EditText view) {
		this.activity = activity;
		this.input = view;
	}

	/**
	 * The text is stored exactly as typed, including an empty string.
	 */
	public void onClick(DialogInterface arg0, int arg1) {
		AppPrefs.putSetting(
				this.activity.getApplicationContext(), "__mls__force__split",
				this.input.getText().toString());
		this.activity.refreshEnvTips();
		arg0.dismiss();
	}
}
