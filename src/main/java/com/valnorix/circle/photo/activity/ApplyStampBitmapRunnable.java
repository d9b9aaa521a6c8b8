/*
 * Shows the stamp bitmap from the primary load in the main image view, decodes the edit and delete
 * control icons, then restores the stamp's saved placement when one exists. The activity and
 * placement come from the ImageFilterLoadCallback that LoadStampRunnable carries as frameCallback.
 */
package com.valnorix.circle.photo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valnorix.circle.R;

class ApplyStampBitmapRunnable implements Runnable {
    final StampLoadCallback parentCallback;

    final Bitmap bitmap;

    ApplyStampBitmapRunnable(StampLoadCallback callback, Bitmap bitmap) {
        this.parentCallback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Null or recycled bitmaps are ignored, and the view keeps its previous image.
        if (bitmap != null && !bitmap.isRecycled()) {
            parentCallback.outerTask.frameCallback.filterActivity.mainImageView.applyBitmap(bitmap, false);
            Bitmap editIcon = BitmapFactory.decodeResource(parentCallback.outerTask.frameCallback.filterActivity.getResources(),
                    R.drawable.imagefilter_stamp_btn_edit);
            Bitmap deleteIcon = BitmapFactory.decodeResource(parentCallback.outerTask.frameCallback.filterActivity.getResources(),
                    R.drawable.imagefilter_stamp_btn_delete);
            parentCallback.outerTask.frameCallback.filterActivity.mainImageView.setControlIcons(editIcon, deleteIcon);
            // Crop fields go back as the stamp's pivot and last points, offsetY as scale and
            // offsetX as rotation, mirroring how ImageFilterSaveCallback stores them; a null
            // placement leaves the view's defaults.
            if (parentCallback.outerTask.frameCallback.stampPlacement != null) {
                parentCallback.outerTask.frameCallback.filterActivity.mainImageView.setStampPosition(parentCallback.outerTask.frameCallback.stampPlacement.cropLeft, parentCallback.outerTask.frameCallback.stampPlacement.cropTop, parentCallback.outerTask.frameCallback.stampPlacement.cropRight, parentCallback.outerTask.frameCallback.stampPlacement.cropBottom);
                parentCallback.outerTask.frameCallback.filterActivity.mainImageView.setScaleValue(parentCallback.outerTask.frameCallback.stampPlacement.offsetY);
                parentCallback.outerTask.frameCallback.filterActivity.mainImageView.setRotateDegree(parentCallback.outerTask.frameCallback.stampPlacement.offsetX);
            }
        }
    }
}
