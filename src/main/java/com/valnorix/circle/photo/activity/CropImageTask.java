/*
 * Crops and saves the image, retrying once with screen-sized options when the first attempt runs
 * out of memory, and posts the error and finish runnables to the UI thread.
 */
package com.valnorix.circle.photo.activity;

import android.graphics.BitmapFactory;

import com.valnorix.circle.UrlConfig;

/**
 * Crop task.
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class CropImageTask implements Runnable {
    final PhotoCropActivity cropActivity;

    CropImageTask(PhotoCropActivity photoCropActivity) {
        cropActivity = photoCropActivity;
    }

    @Override
    public void run() {
        try {
            cropActivity.cropAndSave(null);
        } catch (OutOfMemoryError error) {
            try {
                // Keeps the aspect ratio at screen width: 1080 wide with a 3000×4000 source gives
                // 1080×1440; an outWidth of 0 throws and ends in the error toast.
                int targetWidth = UrlConfig.screenWidth;
                int targetHeight = (UrlConfig.screenWidth * cropActivity.decodeOptions.outHeight)
                        / cropActivity.decodeOptions.outWidth;

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outWidth = targetWidth;
                options.outHeight = targetHeight;

                //Crop file.
                cropActivity.cropAndSave(options);
            } catch (Exception exception) {
                cropActivity.runOnUiThread(new ShowCropErrorRunnable(this));
            }

        } finally {
            // Runs on every path, so the dialog closes and the activity finishes whether the crop
            // worked or not.
            cropActivity.runOnUiThread(new FinishCropRunnable(this));
        }
    }
}
