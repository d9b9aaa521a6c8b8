/*
 * View pager whose swipe interception can be turned off and which reports size and scroll changes
 * to optional listeners. Each listener is a single slot set through its setter, and a null
 * listener is skipped.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
	
	private boolean canScroll = true;
	private OnSizeChangeListener sizeChangeListener;
	private OnScrollChangedListener scrollChangeListener;
	
	public MyViewPager(Context context) {
		super(context);
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}
	
	public OnSizeChangeListener getOnSizeChange(){
		return sizeChangeListener;
	}
	
	public void setOnScrollChanged(OnScrollChangedListener onScrollChanged){
		this.scrollChangeListener = onScrollChanged;
	}
	
	public void setOnSizeChange(OnSizeChangeListener onSizeChangeListener){
		this.sizeChangeListener = onSizeChangeListener;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeChangeListener!=null)
			sizeChangeListener.onSizeChanged2(w, h, oldw, oldh);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When scrolling is disabled, the pager never claims a gesture from its children, so drags
		// begun on a child are not turned into page swipes.
		if (!canScroll)
			return false;
		else
			return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The scroll listener hears the new offsets before the pager's own handling, whereas the
		// size listener in onSizeChanged is called after super.
		if (scrollChangeListener != null)
			scrollChangeListener.onScrollChanged2(l, t, oldl, oldt);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public interface OnSizeChangeListener {
		public void onSizeChanged2(int w, int h, int oldw, int oldh);
	}
	
	public interface OnScrollChangedListener {
		public void onScrollChanged2(int l, int t, int oldl, int oldt);
	}
}
