/*
 * Applies the stamp bitmap from the fallback load to the main image view, sets its edit and delete
 * icons, and restores any saved stamp placement. The chain fallback callback, StampLoadCallback,
 * LoadStampRunnable, ImageFilterLoadCallback leads to both the activity and the placement, the
 * same state ApplyStampBitmapRunnable uses for the primary load.
 */
package com.valnorix.circle.photo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valnorix.circle.R;

class ApplyFallbackStampRunnable implements Runnable {
    final StampLoadFallbackCallback parentCallback;

    final Bitmap bitmap;

    ApplyFallbackStampRunnable(StampLoadFallbackCallback callback, Bitmap bitmap) {
        this.parentCallback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Null or recycled bitmaps are ignored, and the view keeps its previous image.
        if (bitmap != null && !bitmap.isRecycled()) {
            parentCallback.parentCallback.outerTask.frameCallback.filterActivity.mainImageView.applyBitmap(bitmap, false);
            Bitmap editIcon = BitmapFactory.decodeResource(parentCallback.parentCallback.outerTask.frameCallback.filterActivity.getResources(),
                    R.drawable.imagefilter_stamp_btn_edit);
            Bitmap deleteIcon = BitmapFactory.decodeResource(parentCallback.parentCallback.outerTask.frameCallback.filterActivity.getResources(),
                    R.drawable.imagefilter_stamp_btn_delete);
            parentCallback.parentCallback.outerTask.frameCallback.filterActivity.mainImageView.setControlIcons(editIcon, deleteIcon);
            // A null placement leaves the view's position, scale and rotation untouched.
            if (parentCallback.parentCallback.outerTask.frameCallback.stampPlacement != null) {
                parentCallback.parentCallback.outerTask.frameCallback.filterActivity.mainImageView.setStampPosition(parentCallback.parentCallback.outerTask.frameCallback.stampPlacement.cropLeft, parentCallback.parentCallback.outerTask.frameCallback.stampPlacement.cropTop, parentCallback.parentCallback.outerTask.frameCallback.stampPlacement.cropRight, parentCallback.parentCallback.outerTask.frameCallback.stampPlacement.cropBottom);
                // Placement fields are reused as ImageFilterSaveCallback fills them: offsetY holds
                // the scale and offsetX the rotation degrees, while the crop fields hold the pivot
                // and last points.
                parentCallback.parentCallback.outerTask.frameCallback.filterActivity.mainImageView.setScaleValue(parentCallback.parentCallback.outerTask.frameCallback.stampPlacement.offsetY);
                parentCallback.parentCallback.outerTask.frameCallback.filterActivity.mainImageView.setRotateDegree(parentCallback.parentCallback.outerTask.frameCallback.stampPlacement.offsetX);
            }
        }
    }

}
