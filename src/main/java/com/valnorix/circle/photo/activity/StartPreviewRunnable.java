/*
 * Starts the camera preview and, only if that succeeds, enables focusing and clears the
 * camera-switching flag.
 */
package com.valnorix.circle.photo.activity;

/**
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class StartPreviewRunnable implements Runnable {
    final CameraActivity cameraActivity;

    StartPreviewRunnable(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override
    public void run() {
        try {
            cameraActivity.camera.startPreview();
            cameraActivity.focusEnabled = true;
            cameraActivity.switchingCamera = false;
        } catch (Exception ex) {
            // A failure goes to handler4 as code 3, carrying the exception.
            cameraActivity.handler4.sendMessage(cameraActivity.handler4.obtainMessage(3, ex));
        }
    }
}
