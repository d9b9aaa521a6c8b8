/*
 * Replaces the adapter's rows with TextActivity's items, then ends the refresh state of the list
 * view.
 */
package com.valnorix.circle.activity;

class RefreshRunnable implements Runnable {

    final TextActivity activity;

    RefreshRunnable(TextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.setItems(activity.items);
        activity.refreshListView.finishRefresh();
    }

}
