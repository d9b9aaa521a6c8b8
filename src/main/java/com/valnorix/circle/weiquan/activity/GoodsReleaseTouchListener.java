/*
 * On each touch of the description field, stops the ancestor three levels above desInput from
 * intercepting the gesture; returning false leaves normal handling in place.
 */
package com.valnorix.circle.weiquan.activity;

import android.view.MotionEvent;
import android.view.View;

class GoodsReleaseTouchListener implements View.OnTouchListener{
	final CircleGoodsReleaseActivity activity;

	GoodsReleaseTouchListener(CircleGoodsReleaseActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.desInput.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}
}
