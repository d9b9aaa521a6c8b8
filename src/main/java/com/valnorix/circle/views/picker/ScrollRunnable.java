/*
 * Background fling for a WheelView. Every 5 ms it raises a drag offset by 10 px, up to five item
 * heights in the swipe direction, then commits the last step and snaps.
 */
package com.valnorix.circle.views.picker;

class  ScrollRunnable implements Runnable
{
	
	final WheelView wheel;
	final int direction ;
	ScrollRunnable(WheelView parent,int yOffset){
		this.wheel = parent;
		this.direction = yOffset;
	}
	
	public void run() 
	{
		int totalCount = 5;
		int i;
		for (i = 0; i < wheel.itemHeight * totalCount; i += 10) 
		{
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (direction > 0) 
			{
				// scrollByAndNotify sets the offset rather than adding to it, and redraws through
				// the view's handler because this runs off the UI thread.
				wheel.scrollByAndNotify(i);
			} else 
			{
				wheel.scrollByAndNotify(-1 * i);
			}

		}

		// After the loop, i is one step past the last shown value. With itemHeight 50, the loop
		// shows 0..240 and commits 240, or -240 for an upward swipe.
		if (direction > 0) 
		{
			wheel.finishScroll(i - 10);
		} else 
		{
			wheel.finishScroll(-1 * i + 10);
		}

		wheel.snapToSelected();
	}
}
