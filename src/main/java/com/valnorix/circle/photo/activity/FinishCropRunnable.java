/*
 * Posted from CropImageTask's finally block: dismisses the crop activity's dialog, then finishes
 * the activity, on success and failure alike.
 */
package com.valnorix.circle.photo.activity;

/**
 * Post Runnable to close activity.
 * @packageName com.valnorix.circle.photo.activity
 *
 */
 class FinishCropRunnable implements Runnable {

    final CropImageTask cropTask;

    FinishCropRunnable(CropImageTask cropimagetask) {
        cropTask = cropimagetask;
    }

    public void run() {
        cropTask.cropActivity.dismissDialog();
        cropTask.cropActivity.finish();
    }
}
