/*
 * Settling motion for WheelView: it sleeps 5 ms between 2 px steps toward offset, calling
 * scrollByAndNotify each time, then commits the exact offset.
 */
package com.valnorix.circle.views.picker;

/**
 * 松手后的回位动画：在工作线程里把所有项逐步移动 offset，最后提交这段位移。
 */
class FlingRunnable implements Runnable
{
	final WheelView wheel;
	final int offset;

	FlingRunnable(WheelView parent, int offset) {
		this.wheel = parent;
		this.offset = offset;
	}

	public void run()
	{
		int step = offset > 0 ? 2 : -2;
		// 每 5 ms 移动 2 px，直到接近 offset
		for (int i = 0; Math.abs(i) < Math.abs(offset); i += step)
		{
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			wheel.scrollByAndNotify(i);
		}
		// The final call lands exactly on offset despite the 2 px step; for example, offset 7
		// loops with 0, 2, 4 and 6, then sets 7.
		wheel.setOffsetAndNotify(offset);
	}
}
