/*
 * When the dialog closes, dismisses it, then reports RESULT_OK and finishes the release activity,
 * so the caller receives a successful result.
 */
package com.valnorix.circle.weiquan.activity;

import android.app.Activity;
import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnDismissListener {
	final CircleGoodsReleaseActivity activity;
	
	DismissFinishListener(CircleGoodsReleaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		dialog.dismiss();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
