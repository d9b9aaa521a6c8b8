/*
 * On every focus change of the title view, whether gained or lost, the activity collapses its
 * header.
 */
package com.valnorix.circle.weiquan.activity;

import android.view.View;

class TitleFocusChangeListener implements View.OnFocusChangeListener {
	final CircleDetailActivity activity;

	TitleFocusChangeListener(CircleDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		activity.collapseHeader();
	}
}
