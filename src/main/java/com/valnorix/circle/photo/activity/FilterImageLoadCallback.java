package com.valnorix.circle.photo.activity;

import android.graphics.Bitmap;

import com.valnorix.circle.AppStateListener;
import com.valnorix.circle.photo.model.RemotePhotoItem;
import com.valnorix.circle.util.ImageUtils3;

/**
 * EffectImage primary load complete.
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class FilterImageLoadCallback implements ImageUtils3.BitmapLoadCallback {
    /**
     * First attempt at loading the picked stamp's image. On failure it retries once from the
     * original path.
     */
    final ImageFilterActivity filterActivity;
    final RemotePhotoItem stampItem;

    FilterImageLoadCallback(ImageFilterActivity imagefilteractivity, RemotePhotoItem stampItem) {
        filterActivity = imagefilteractivity;
        this.stampItem = stampItem;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        // Loading is hidden before the result is checked, so the spinner also clears when the
        // bitmap is dropped.
        filterActivity.showLoading(false);
        // The bitmap is dropped when it is null or no activity is alive.
        if (bitmap != null && AppStateListener.activityCount > 0 && AppStateListener.currentActivity != null)
            AppStateListener.currentActivity.runOnUiThread(new ApplyFilterBitmapRunnable(this, bitmap));
    }

    @Override
    public void onLoadStarted() {
        filterActivity.showLoading(true);
    }

    @Override
    public void onLoadFailed() {
        filterActivity.showLoading(false);
        // Retries from stampItem.originalPath through a fallback that does not retry again.
        ImageUtils3.loadAsync(stampItem.originalPath, new FilterImageFallbackCallback(this), filterActivity);
    }
}
