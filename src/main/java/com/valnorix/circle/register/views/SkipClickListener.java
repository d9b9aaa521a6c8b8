/*
 * Handles the dialog's negative button: inside BindAccountActivity it forwards a click on the
 * register_skip view to that activity, and elsewhere it only dismisses the dialog.
 */
package com.valnorix.circle.register.views;

import android.content.DialogInterface;

import com.valnorix.circle.R;
import com.valnorix.circle.profile.activity.BindAccountActivity;

class SkipClickListener implements DialogInterface.OnClickListener {

	final OneKeyRegisterView owner;

	SkipClickListener(OneKeyRegisterView v) {
		owner = v;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.getContext() instanceof BindAccountActivity) {
			((BindAccountActivity) owner.getContext()).onClick(owner.getRootView().findViewById(R.id.register_skip));
		}
		dialog.dismiss();
	}
}
