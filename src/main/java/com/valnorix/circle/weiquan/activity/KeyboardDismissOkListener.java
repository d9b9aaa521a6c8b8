/*
 * Button handler for a dialog holding an EditText. It hides that field's soft keyboard through
 * DensityUtil and dismisses the dialog, and does nothing else.
 */
package com.valnorix.circle.weiquan.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.valnorix.circle.util.DensityUtil;

class KeyboardDismissOkListener implements DialogInterface.OnClickListener{
	final CircleDetailActivity activity;
	final EditText input;

	KeyboardDismissOkListener(CircleDetailActivity activity, EditText input){
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DensityUtil.hideSoftInput(activity, input);
		dialog.dismiss();
	}
}
