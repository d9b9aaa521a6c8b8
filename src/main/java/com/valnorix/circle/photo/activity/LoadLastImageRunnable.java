/*
 * Finds the newest image in external media storage and sends a thumbnail of it to the camera
 * activity's handler4 as message code 2, the code CameraHandler uses for the album button.
 */
package com.valnorix.circle.photo.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.valnorix.circle.util.ImageUtils;

/**
 * Load last image.
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class LoadLastImageRunnable implements Runnable {
    final CameraActivity cameraActivity;

    LoadLastImageRunnable(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override
    public void run() {
        String lastpath = null;
        // Only the _data path column is read, sorted by date_added descending so that the first
        // row is the newest.
        Cursor cursor = MediaStore.Images.Media.query(cameraActivity.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                    "_data"
                }, null, "date_added DESC");
        if (cursor != null) {
            if (cursor.moveToFirst())
                lastpath = cursor.getString(cursor.getColumnIndex("_data"));
            cursor.close();
            // An empty cursor or missing path sends nothing; otherwise the thumbnail is sampled
            // against focusIndicatorSize.
            if (!TextUtils.isEmpty(lastpath)) {
                Bitmap bitmap = ImageUtils.decodeSampledBitmap(lastpath, cameraActivity.focusIndicatorSize);
                cameraActivity.handler4.sendMessage(cameraActivity.handler4.obtainMessage(2, bitmap));
            }
        }
    }
}
