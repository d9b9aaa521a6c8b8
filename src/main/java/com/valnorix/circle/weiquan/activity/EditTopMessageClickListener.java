/*
 * Save handler for the pinned-notice edit dialog. It shows the progress dialog and sends the input
 * text through updateNotice, and EditTopMessageCallback finishes the work.
 */
package com.valnorix.circle.weiquan.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.valnorix.circle.api.CircleApi;

class EditTopMessageClickListener implements DialogInterface.OnClickListener{
	final CircleDetailActivity activity;
	final EditText input;

	EditTopMessageClickListener(CircleDetailActivity activity, EditText input){
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
		// The text is read once and passed to both the request and the callback, so both use the
		// same string.
		final String text = input.getText().toString();
		activity.showValnorixDialog();
		CircleApi.getInstance().updateNotice(activity, activity.circleId, text, new EditTopMessageCallback(this, text, dialog));
	}
}
