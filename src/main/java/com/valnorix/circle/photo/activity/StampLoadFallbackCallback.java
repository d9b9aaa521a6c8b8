/*
 * Handles the retry load of the stamp image: while an activity is alive, a loaded bitmap is posted
 * to the current one as ApplyFallbackStampRunnable.
 */
package com.valnorix.circle.photo.activity;

import android.graphics.Bitmap;

import com.valnorix.circle.AppStateListener;
import com.valnorix.circle.util.ImageUtils3;

class StampLoadFallbackCallback implements ImageUtils3.BitmapLoadCallback {
    final StampLoadCallback parentCallback;

    StampLoadFallbackCallback(StampLoadCallback callback) {
        this.parentCallback = callback;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        if (bitmap != null && AppStateListener.activityCount > 0 && AppStateListener.currentActivity != null) {
            AppStateListener.currentActivity.runOnUiThread(new ApplyFallbackStampRunnable(this, bitmap));
        }
    }

    @Override
    public void onLoadStarted() {
    }

    /**
     * A second failure is dropped, with no further retry and no message.
     */
    @Override
    public void onLoadFailed() {
    }
}
