/*
 * Frame listener that, once the renderer's frame is ready, hides loading and posts
 * LoadStampRunnable, which reaches back here as frameCallback for the activity, stamp item and
 * placement used by the stamp load.
 */
package com.valnorix.circle.photo.activity;

import com.valnorix.circle.photo.model.ImageCropParams;
import com.valnorix.circle.photo.model.PhotoItem;
import com.valnorix.circle.photo.model.RemotePhotoItem;
import com.fentelio.GLRenderer;

/**
 * Surface CallBack.
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class ImageFilterLoadCallback implements GLRenderer.OnFrameListener {
    final ImageFilterActivity filterActivity;
    final PhotoItem filterItem;
    final RemotePhotoItem stampItem;
    /**
     * May be null; the apply runnables then skip restoring position, scale and rotation.
     */
    final ImageCropParams stampPlacement;

    ImageFilterLoadCallback(ImageFilterActivity imagefilteractivity, PhotoItem filterItem, RemotePhotoItem stampItem,
            ImageCropParams stampPlacement) {
        filterActivity = imagefilteractivity;
        this.filterItem = filterItem;
        this.stampItem = stampItem;
        this.stampPlacement = stampPlacement;
    }

    @Override
    public void onFrameReady() {
        filterActivity.showLoading(false);
        filterActivity.runOnUiThread(new LoadStampRunnable(this));
    }

}
