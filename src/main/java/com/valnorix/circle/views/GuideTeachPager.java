/*
 * Detects overscroll at either end of a guide pager. dispatchTouchEvent stores the down x, and on
 * release it passes the total horizontal travel to checkEdge. checkEdge compares that travel with
 * three times the touch slop and checks the current page. The pager's own paging still receives
 * every event.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 引导页的 ViewPager：在最后一页继续向左滑时回调 onFinish，在第一页继续向右滑时回调 onSkip。
 */
public class GuideTeachPager extends ViewPager {

	private OnGuideFinishListener guideFinishListener;
	private float downX;
	private int touchSlop;

	public GuideTeachPager(Context context) {
		super(context);
		init(context);
	}

	public GuideTeachPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 设置滑过边缘时的回调
	 */
	public void setFlipOnTheEdge(OnGuideFinishListener listener) {
		this.guideFinishListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			// Measured from the down point of the whole gesture, not from the last move, so a drag
			// that goes back and forth counts only its net distance.
			checkEdge(ev.getX() - downX);
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void checkEdge(float dx) {
		PagerAdapter adapter = getAdapter();
		if (guideFinishListener == null || adapter == null || adapter.getCount() == 0) {
			return;
		}
		// 拖动距离要超过 3 倍 touchSlop 才算翻过边缘
		if (dx < -touchSlop * 3 && getCurrentItem() == adapter.getCount() - 1) {
			guideFinishListener.onFinish();
		} else if (dx > touchSlop * 3 && getCurrentItem() == 0) {
			guideFinishListener.onSkip();
		}
	}

	public interface OnGuideFinishListener {
		void onSkip();

		void onFinish();
	}
}
