/*
 * Shows or hides the filter activity's loading view and keeps the activity's finishing flag equal
 * to that visibility: true while shown, false once hidden.
 */
package com.valnorix.circle.photo.activity;

import android.view.View;

/**
 * Switch contral progress visibility.
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class SetLoadingVisibleRunnable implements Runnable {
    final ImageFilterActivity filterActivity;
    final boolean visible;

    SetLoadingVisibleRunnable(ImageFilterActivity imagefilteractivity, boolean flag) {
        filterActivity = imagefilteractivity;
        visible = flag;
    }

    @Override
    public void run() {
        // visible is fixed at construction, so each toggle needs its own runnable.
        if (visible) {
            filterActivity.finishing = true;
            filterActivity.loadingView.setVisibility(View.VISIBLE);
        } else {
            filterActivity.finishing = false;
            filterActivity.loadingView.setVisibility(View.GONE);
        }
    }
}
