/*
 * After a touch ends, polls the wheel's scroll every scrollDelay ms until two readings match, then
 * settles on a row. A position exactly on a row edge is selected at once. Otherwise a snap
 * runnable is posted that moves to the nearer edge and selects that row.
 */
package com.valnorix.circle.views;

class WheelScrollCheckRunnable implements Runnable
{
    final WheelView wheelView;

    WheelScrollCheckRunnable(WheelView wheelView)
    {
        this.wheelView = wheelView;
    }

    @Override
    public void run()
    {
        int current = this.wheelView.getScrollY();
        int margin = this.wheelView.lastScrollY - current;
        if (margin == 0)
        {
            int remainder = this.wheelView.lastScrollY
                    % this.wheelView.itemHeight;
            int divided = this.wheelView.lastScrollY / this.wheelView.itemHeight;
            if (remainder == 0)
            {
                this.wheelView.selectedPosition = divided + this.wheelView.offset;
                this.wheelView.notifySelected();
            } else
            {
                // Exactly half an item does not count as past the midpoint; with itemHeight 100,
                // remainder 50 snaps back.
                if (remainder > this.wheelView.itemHeight / 2)
                {
                    this.wheelView.post(new SnapForwardRunnable(this, remainder, divided));
                } else
                {
                    this.wheelView.post(new SnapBackRunnable(
                    		this, remainder, divided));
                }
            }
        } else
        {
            this.wheelView.lastScrollY = this.wheelView.getScrollY();
            this.wheelView.postDelayed(this.wheelView.scrollChecker, this.wheelView.scrollDelay);
        }
    }
}
