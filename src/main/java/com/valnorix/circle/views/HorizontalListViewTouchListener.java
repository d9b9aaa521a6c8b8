/*
 * Routes every touch on the list to its gesture detector, and reports the event as consumed only
 * when the detector handled it.
 */
package com.valnorix.circle.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸监听
 */
class HorizontalListViewTouchListener implements View.OnTouchListener
{
	final HorizontalListView listView;

	HorizontalListViewTouchListener(HorizontalListView listView)
	{
		this.listView = listView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return this.listView.gestureDetector.onTouchEvent(event);
	}
}
