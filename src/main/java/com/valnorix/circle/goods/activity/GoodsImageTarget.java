/*
 * Receives the Picasso load for GoodsImageActivity and shows the bitmap in the activity's zoomable
 * view.
 */
package com.valnorix.circle.goods.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class GoodsImageTarget implements Target {

    final GoodsImageActivity activity;

    GoodsImageTarget(GoodsImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        activity.imageView.setImageBitmap(bitmap);
        // After the bitmap is set, the spinner and the overlay view are both hidden, but only when
        // the progress view was found in the layout.
        if (activity.progressView != null) {
            activity.progressView.setVisibility(View.GONE);
            activity.closeView.setVisibility(View.GONE);
        }
    }

    /**
     * On failure nothing changes, so the progress and overlay views stay visible and the overlay
     * can still close the screen.
     */
    @Override
    public void onBitmapFailed(Drawable drawable) {

    }
}
