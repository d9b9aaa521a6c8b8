/*
 * Hides the activity's input panel on every touch of the title, returning false so the view still
 * handles the event.
 */
package com.valnorix.circle.weiquan.activity;

import android.view.MotionEvent;
import android.view.View;

class TitleTouchListener implements View.OnTouchListener {
	final CircleDetailActivity activity;

	TitleTouchListener(CircleDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.hideInputPanel();
		return false;
	}
}
