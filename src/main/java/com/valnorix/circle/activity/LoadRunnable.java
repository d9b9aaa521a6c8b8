/*
 * Appends all of TextActivity's current items to the end of its adapter, keeping the rows already
 * shown.
 */
package com.valnorix.circle.activity;

class LoadRunnable implements Runnable {

    final TextActivity activity;

    LoadRunnable(TextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.appendAll(activity.items);
    }

}
