/*
 * Shares touch handling between this pager and a vertically scrolling ancestor. dispatchTouchEvent
 * records the down point and blocks the ancestor's interception once a move is more horizontal
 * than vertical. It releases the block on up or cancel. Until setVerticalInterferenceView is
 * called, events pass straight to the pager.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * 嵌在可上下滑动的父容器里的 ViewPager：横向拖动时不让 verticalInterferenceView 拦截触摸事件
 */
public class CustomViewPager extends ViewPager {

	private ViewParent verticalInterferenceView;
	private float downX;
	private float downY;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVerticalInterferenceView(ViewParent view) {
		this.verticalInterferenceView = view;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (verticalInterferenceView != null) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// 横向位移大于纵向位移时，父容器不再拦截
				if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
					// The comparison has no slop, so a move of 2 px across and 1 px down already
					// locks out the ancestor until the gesture ends.
					verticalInterferenceView.requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				verticalInterferenceView.requestDisallowInterceptTouchEvent(false);
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
