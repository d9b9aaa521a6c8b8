/*
 * Sets the grid's current adapter on it again when run, so the view rebuilds its items.
 */
package com.valnorix.circle.photo.views;

class AdapterRefreshRunnable implements Runnable {
    final PhotoChooseView view;

    AdapterRefreshRunnable(PhotoChooseView grid) {
        view = grid;
    }

    @Override
    public void run() {
        view.setAdapter(view.adapter);
    }
}
