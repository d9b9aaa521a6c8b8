/*
 * Finishes a wheel scroll that stopped more than half an item past a row edge by moving ahead to
 * the next edge and selecting the following row. For example, with itemHeight 100, lastScrollY 270
 * scrolls to 300 and selects 3 plus offset.
 */
package com.valnorix.circle.views;

class SnapForwardRunnable implements Runnable
{
    final WheelScrollCheckRunnable parent;
    final int remainder;
    final int quotient;

    SnapForwardRunnable(WheelScrollCheckRunnable parent, int remainder, int quotient)
    {
        this.parent = parent;
        this.remainder = remainder;
        this.quotient = quotient;
    }

    @Override
    public void run()
    {
        this.parent.wheelView.smoothScrollTo(0, this.parent.wheelView.lastScrollY - this.remainder +
        		this.parent.wheelView.itemHeight);
        this.parent.wheelView.selectedPosition = this.quotient + this.parent.wheelView.offset + 1;
        this.parent.wheelView.notifySelected();
    }
}
