/*
 * ViewPager that forwards its scroll changes to an optional CirclePagerIndicator and tells an
 * optional InterceptListener when a touch gesture starts and ends. The start is reported on
 * ACTION_DOWN in onInterceptTouchEvent; the end is reported on up or cancel in both touch methods,
 * and also on each move that is more vertical than horizontal. onTouchEnd can therefore fire
 * several times for one gesture, while onTouchStart fires once per down.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valnorix.circle.views.tabtwo.CirclePagerIndicator;

public class BannerView extends ViewPager {
	private CirclePagerIndicator indicator;

	private int downX = 0;
	private int downY = 0;

	/**
	 * Notified of the start and end of touches on the pager; a mostly vertical drag counts as an
	 * end.
	 */
	public interface InterceptListener {
		void onTouchStart();

		void onTouchEnd();
	}

	private InterceptListener interceptListener;

	public BannerView(Context context) {
		super(context);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIndicator(CirclePagerIndicator indicator) {
		this.indicator = indicator;
	}

	public void setInterceptListener(InterceptListener listener) {
		this.interceptListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (indicator != null) {
			// Passes the raw scroll positions in pixels, not a page index, and does so before the
			// pager's own handling.
			indicator.onPageScrolled(l, t, oldl, oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		if (action == MotionEvent.ACTION_DOWN) {
			// 记录开始手指的位置坐标
			downX = x;
			downY = y;
			if (interceptListener != null) {
				interceptListener.onTouchStart();
			}
		} else if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			if (interceptListener != null) {
				interceptListener.onTouchEnd();
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			// Distances are measured from the ACTION_DOWN point stored above.
			int dx = Math.abs(downX - x);
			int dy = Math.abs(downY - y);
			// More vertical than horizontal counts as the end of the touch: down at (100, 100) and
			// a move to (110, 140) give dx 10 and dy 40, so onTouchEnd fires.
			if (dy - dx > 0) {
				if (interceptListener != null) {
					interceptListener.onTouchEnd();
				}
			}
		}

		// The listener calls never change interception; ViewPager alone decides whether to take
		// the gesture.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Once ViewPager has intercepted, later events come here rather than to
		// onInterceptTouchEvent, so up and cancel must also be reported here.
		if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			if (interceptListener != null) {
				interceptListener.onTouchEnd();
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (interceptListener != null) {
				interceptListener.onTouchEnd();
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
}
