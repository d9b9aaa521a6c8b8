/*
 * Runnable that only calls refresh on the given RefreshView, so a refresh can be posted.
 */
package com.valnorix.circle.views;

class RefreshTask implements Runnable {
    final RefreshView refreshView;

    RefreshTask(RefreshView refreshView) {
        this.refreshView = refreshView;
    }

    @Override
    public void run() {
        this.refreshView.refresh();
    }
}
