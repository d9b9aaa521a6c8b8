/*
 * Runs after the primary filter image load and shows the loaded bitmap in the main image view,
 * then decodes the edit and delete icon resources and hands them to the view as its controls.
 */
package com.valnorix.circle.photo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valnorix.circle.R;

class ApplyFilterBitmapRunnable implements Runnable {
    final FilterImageLoadCallback parentCallback;

    final Bitmap bitmap;

    ApplyFilterBitmapRunnable(FilterImageLoadCallback callback, Bitmap bitmap) {
        this.parentCallback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // A posted run may come after the bitmap was recycled, so it is checked first.
        if (bitmap != null && !bitmap.isRecycled()) {
            parentCallback.filterActivity.mainImageView.applyBitmap(bitmap, false);
            Bitmap editIcon = BitmapFactory.decodeResource(parentCallback.filterActivity.getResources(),
                    R.drawable.imagefilter_stamp_btn_edit);
            Bitmap deleteIcon = BitmapFactory.decodeResource(parentCallback.filterActivity.getResources(),
                    R.drawable.imagefilter_stamp_btn_delete);
            parentCallback.filterActivity.mainImageView.setControlIcons(editIcon, deleteIcon);
        }
    }
}
