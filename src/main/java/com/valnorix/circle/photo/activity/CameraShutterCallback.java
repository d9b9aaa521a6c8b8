/*
 * Shutter callback whose onShutter does nothing; the stored activity reference is not read in this
 * class.
 */
package com.valnorix.circle.photo.activity;

import android.hardware.Camera;

/**
 * ShutterCallback.
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class CameraShutterCallback implements Camera.ShutterCallback {
    final CameraActivity cameraActivity;

    CameraShutterCallback(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override
    public void onShutter() {
    }
}
