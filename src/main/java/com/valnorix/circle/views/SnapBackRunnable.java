/*
 * Finishes a wheel scroll that stopped at most half an item past a row edge. It scrolls back by
 * the remainder and selects row quotient plus offset. For example, with itemHeight 100,
 * lastScrollY 230 scrolls to 200.
 */
package com.valnorix.circle.views;

class SnapBackRunnable implements Runnable
{
    final WheelScrollCheckRunnable parent;
    final int remainder;
    final int quotient;

    SnapBackRunnable(WheelScrollCheckRunnable parent, int remainder, int quotient)
    {
        this.parent = parent;
        this.remainder = remainder;
        this.quotient = quotient;
    }

    @Override
    public void run()
    {
        this.parent.wheelView.smoothScrollTo(0, this.parent.wheelView.lastScrollY - this.remainder);
        this.parent.wheelView.selectedPosition = this.quotient + this.parent.wheelView.offset;
        this.parent.wheelView.notifySelected();
    }
}
