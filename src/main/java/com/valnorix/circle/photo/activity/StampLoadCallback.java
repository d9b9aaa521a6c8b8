/*
 * Primary load callback for the stamp image, created with a LoadStampRunnable as outerTask: a
 * loaded bitmap is posted as ApplyStampBitmapRunnable, and a failure hands over to
 * StampLoadFallbackCallback. No loading indicator is touched on this path.
 */
package com.valnorix.circle.photo.activity;

import android.graphics.Bitmap;

import com.valnorix.circle.AppStateListener;
import com.valnorix.circle.util.ImageUtils3;

/**
 * Primary Stamp loading callback.
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class StampLoadCallback implements ImageUtils3.BitmapLoadCallback {
    final LoadStampRunnable outerTask;

    StampLoadCallback(LoadStampRunnable outerTask) {
        this.outerTask = outerTask;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        // Posted to AppStateListener's current activity, and dropped when no activity is alive.
        if (bitmap != null && AppStateListener.activityCount > 0 && AppStateListener.currentActivity != null) {
            AppStateListener.currentActivity.runOnUiThread(new ApplyStampBitmapRunnable(this, bitmap));
        }
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoadFailed() {
        // Retries from stampItem.originalPath. The fallback callback does not retry again.
        ImageUtils3.loadAsync(outerTask.frameCallback.stampItem.originalPath, new StampLoadFallbackCallback(this), outerTask.frameCallback.filterActivity);
    }
}
