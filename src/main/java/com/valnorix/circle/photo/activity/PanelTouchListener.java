/*
 * Touch handler that closes the album list when it is shown and not animating.
 */
package com.valnorix.circle.photo.activity;

import android.view.MotionEvent;
import android.view.View;

// 照片展开隐藏
class PanelTouchListener implements View.OnTouchListener {
	final PhotoActivity activity;

	PanelTouchListener(PhotoActivity activity) {
		this.activity = activity;
	}

	/**
	 * (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.isListShown && !activity.isAnimating) {
			activity.hideAlbumList();
		}
		// Returning true consumes every touch, even when the list is already hidden, so the view's
		// own touch handling does not run.
		return true;
	}
}
