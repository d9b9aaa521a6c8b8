/*
 * When the dialog is cancelled, hides the soft keyboard of its EditText through DensityUtil before
 * dismissing the dialog, so the keyboard does not stay open.
 */
package com.valnorix.circle.weiquan.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.valnorix.circle.util.DensityUtil;

class KeyboardDismissCancelListener implements DialogInterface.OnCancelListener {
	final CircleDetailActivity activity;
	final EditText input;

	KeyboardDismissCancelListener(CircleDetailActivity activity, EditText input){
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		DensityUtil.hideSoftInput(activity, input);
		dialog.dismiss();
	}
}
