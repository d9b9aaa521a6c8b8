/*
 * Redraws the sticky view's strip about every 16 ms. It reposts itself after each run, even with
 * no sticky view, so it keeps running until removed from the view's queue. The strip's bottom is
 * the scroll position plus the sticky height and stickyOffset.
 */
package com.valnorix.circle.views;

class StickyScrollRunnable implements Runnable
{
	final StickyScrollView scrollView;

	StickyScrollRunnable(StickyScrollView scrollView)
	{
		this.scrollView = scrollView;
	}

	@Override
	public void run()
	{
		if (this.scrollView.stickyView != null)
		{
			int l = this.scrollView.getStickyLeft(this.scrollView.stickyView);
			int t = this.scrollView.getStickyTop(this.scrollView.stickyView);
			int r = this.scrollView.getStickyRight(this.scrollView.stickyView);
			int b = (int) (this.scrollView.getScrollY() + (this.scrollView.stickyView.getHeight() + this.scrollView.stickyOffset));
			this.scrollView.invalidate(l, t, r, b);
		}
		this.scrollView.postDelayed(this, 16L);
	}
}
