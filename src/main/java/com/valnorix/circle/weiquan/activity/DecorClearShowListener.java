/*
 * When the dialog appears, removes every child view from the activity window's decor view, leaving
 * the activity's own window blank behind the dialog.
 */
package com.valnorix.circle.weiquan.activity;

import android.content.DialogInterface;
import android.view.ViewGroup;

class DecorClearShowListener implements DialogInterface.OnShowListener {
	final CircleGoodsReleaseActivity activity;
	
	DecorClearShowListener(CircleGoodsReleaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		((ViewGroup)activity.getWindow().getDecorView()).removeAllViews();
	}
}
