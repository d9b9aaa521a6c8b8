/*
 * Runnable that calls finishRefresh on its refresh view when the posted delay ends.
 */
package com.valnorix.circle.widget.listview;

class FinishRefreshTask implements Runnable {
    final RefreshViewBase target;

    FinishRefreshTask(RefreshViewBase target) {
        this.target = target;
    }
    public void run() {
        this.target.finishRefresh();
    }
}
