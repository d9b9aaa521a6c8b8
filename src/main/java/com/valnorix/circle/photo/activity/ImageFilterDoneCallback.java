/*
 * Frame listener for the renderer: when a frame is ready it clears the loading state and moves the
 * hiding of the temporary image view onto the UI thread.
 */
package com.valnorix.circle.photo.activity;

import com.fentelio.GLRenderer;

/**
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class ImageFilterDoneCallback implements GLRenderer.OnFrameListener {
    final ImageFilterActivity filterActivity;

    ImageFilterDoneCallback(ImageFilterActivity activity) {
        filterActivity = activity;
    }

    @Override
    public void onFrameReady() {
        filterActivity.showLoading(false);
        filterActivity.runOnUiThread(new HideProgressRunnable(this));
    }
}
