/*
 * Handles the taken picture: the activity releases its camera before savePicture receives the
 * captured bytes, so saving starts with the camera already freed.
 */
package com.valnorix.circle.photo.activity;

import android.hardware.Camera;

/**
 * TakePicCallback.
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class CameraPictureCallback implements Camera.PictureCallback {
    final CameraActivity cameraActivity;

    CameraPictureCallback(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        cameraActivity.releaseCamera();
        cameraActivity.savePicture(data);
    }
}
