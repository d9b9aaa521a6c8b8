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
     * First attempt at loading the image to filter. On failure it retries once from the original
     * path.
     */
    final ImageFilterActivity filterActivity;
    final RemotePhotoItem filterModel;

    FilterImageLoadCallback(ImageFilterActivity imagefilteractivity, RemotePhotoItem params) {
        filterActivity = imagefilteractivity;
        filterModel = params;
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
        // Retries from filterModel.originalPath through a fallback that does not retry again.
        ImageUtils3.loadAsync(filterModel.originalPath, new FilterImageFallbackCallback(this), filterActivity);
    }
}
