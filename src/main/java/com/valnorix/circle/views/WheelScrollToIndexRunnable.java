/*
 * Smoothly scrolls the wheel to index times itemHeight, which puts unpadded item index in the
 * selection band; e.g. index 3 with itemHeight 100 scrolls to 300.
 */
package com.valnorix.circle.views;

class WheelScrollToIndexRunnable implements Runnable
{
    final WheelView wheelView;
    final int index;

    WheelScrollToIndexRunnable(WheelView wheelView, int index)
    {
        this.wheelView = wheelView;
        this.index = index;
    }

    @Override
    public void run()
    {
        this.wheelView.smoothScrollTo(0, this.index * this.wheelView.itemHeight);
    }
}
