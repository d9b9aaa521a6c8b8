/*
 * Puts the bitmap from the filter image's fallback load into the main image view and gives the
 * view its edit and delete control icons. It reaches the activity through two callback hops: the
 * fallback callback, then the primary FilterImageLoadCallback that created it.
 */
package com.valnorix.circle.photo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valnorix.circle.R;

class ApplyFallbackFilterRunnable implements Runnable {
    final FilterImageFallbackCallback parentCallback;

    final Bitmap bitmap;

    ApplyFallbackFilterRunnable(FilterImageFallbackCallback callback, Bitmap bitmap) {
        this.parentCallback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // This run is posted, so the bitmap may have been recycled after loading; it is checked
        // first.
        if (bitmap != null && !bitmap.isRecycled()) {
            parentCallback.parentCallback.filterActivity.mainImageView.applyBitmap(bitmap, false);
            Bitmap editIcon = BitmapFactory.decodeResource(parentCallback.parentCallback.filterActivity.getResources(),
                    R.drawable.imagefilter_stamp_btn_edit);
            Bitmap deleteIcon = BitmapFactory.decodeResource(parentCallback.parentCallback.filterActivity.getResources(),
                    R.drawable.imagefilter_stamp_btn_delete);
            parentCallback.parentCallback.filterActivity.mainImageView.setControlIcons(editIcon, deleteIcon);
        }
    }
}
