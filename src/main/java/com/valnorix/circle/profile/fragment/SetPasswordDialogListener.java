/*
 * Confirm handler for the set-password dialog: it starts MobileVerifyActivity from the owning
 * callback's login fragment and passes that callback's mobile number; cancelling does nothing.
 */
package com.valnorix.circle.profile.fragment;

import android.content.Intent;

import com.valnorix.circle.dialog.ActionChoiceDialog;
import com.valnorix.circle.profile.activity.MobileVerifyActivity;

class SetPasswordDialogListener implements ActionChoiceDialog.ActionChoiceListener {

    final PasswordCheckCallback parent;

    SetPasswordDialogListener(PasswordCheckCallback passwordCheckCallback) {
        parent = passwordCheckCallback;
    }

	@Override
	public void onConfirm() {

		Intent intent = new Intent(parent.fragment.getActivity(), MobileVerifyActivity.class);
        intent.putExtra("mobile", parent.mobile);
         parent.fragment.startActivity(intent);

	}

	@Override
	public void onCancel() {
	}
}
