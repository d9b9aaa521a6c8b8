/*
 * Returns HomeActivity's main scroll view to the top: an immediate jump first, then a smooth
 * scroll to the same origin.
 */
package com.valnorix.circle.activity;

class ScrollToTopRunnable implements Runnable {

    final HomeActivity activity;

    ScrollToTopRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mainScrollView.scrollTo(0, 0);
        activity.mainScrollView.smoothScrollTo(0, 0);
    }

}
