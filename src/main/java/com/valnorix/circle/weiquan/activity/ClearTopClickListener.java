/*
 * Confirm handler for clearing the pinned notice. It shows the progress dialog and sends
 * updateNotice with empty text, passing the dialog to ClearTopCallback.
 */
package com.valnorix.circle.weiquan.activity;

import android.content.DialogInterface;

import com.valnorix.circle.api.CircleApi;

class ClearTopClickListener implements DialogInterface.OnClickListener{
	final CircleDetailActivity activity;

	ClearTopClickListener(CircleDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
		activity.showValnorixDialog();
		CircleApi.getInstance().updateNotice(activity, activity.circleId, "",
				new ClearTopCallback(this, dialog));
	}
}
