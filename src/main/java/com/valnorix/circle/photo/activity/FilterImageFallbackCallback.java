/*
 * Handles the retry load started by FilterImageLoadCallback: it toggles the activity's loading
 * indicator around the load and, when a bitmap arrives, posts ApplyFallbackFilterRunnable; a
 * failure just hides the indicator.
 */
package com.valnorix.circle.photo.activity;

import android.graphics.Bitmap;

import com.valnorix.circle.AppStateListener;
import com.valnorix.circle.util.ImageUtils3;

/**
 * Fallback load of the picked stamp's image. It is the last attempt.
 */
class FilterImageFallbackCallback implements ImageUtils3.BitmapLoadCallback {
    final FilterImageLoadCallback parentCallback;

    FilterImageFallbackCallback(FilterImageLoadCallback callback) {
        this.parentCallback = callback;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        parentCallback.filterActivity.showLoading(false);
        // The bitmap is posted to whichever activity AppStateListener reports as current, and
        // dropped when no activity is alive.
        if (bitmap != null && AppStateListener.activityCount > 0 && AppStateListener.currentActivity != null) {
            AppStateListener.currentActivity.runOnUiThread(new ApplyFallbackFilterRunnable(this, bitmap));
        }
    }

    @Override
    public void onLoadStarted() {
        parentCallback.filterActivity.showLoading(true);
    }

    @Override
    public void onLoadFailed() {
        parentCallback.filterActivity.showLoading(false);
    }
}
