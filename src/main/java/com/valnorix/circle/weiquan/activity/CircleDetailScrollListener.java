/*
 * Collapses the detail activity's header whenever one scroll step moves more than 20 pixels
 * vertically, then passes the event on to the default gesture handling.
 */
package com.valnorix.circle.weiquan.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class CircleDetailScrollListener extends GestureDetector.SimpleOnGestureListener {

	final CircleDetailActivity detailActivity;

	CircleDetailScrollListener(CircleDetailActivity activity) {
		this.detailActivity = activity;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// The sign is dropped, so scrolling either up or down counts.
		if (Math.abs(distanceY) > 20) {
			detailActivity.collapseHeader();
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
}
