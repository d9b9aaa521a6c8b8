/*
 * Supplies two device shadows to every test class through robolectric.properties. `JpegCamera`
 * answers `takePicture` synchronously, handing the JPEG callback the bytes a test stored in its
 * static field. `Gles20Device` answers the device configuration with OpenGL ES 2.0.
 */
package com.valnorix.circle;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device every test runs on (robolectric.properties gives every test class these shadows, so
 * the shared sandbox never holds two shadows of one class): a camera whose picture callback gets
 * the JPEG bytes a test sets, and OpenGL ES 2.0, which the filter editor requires.
 */
public class TestDevice {

    /** Robolectric's camera, whose picture callback gets the JPEG bytes the test sets. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static and shared by every camera instance: a test assigns it before taking a picture,
         * and whatever it holds (including null) is passed on unchanged.
         */
        public static byte[] jpeg;
        @RealObject
        Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
            // The callbacks run on the calling thread, the shutter first and then the JPEG one;
            // the raw callback is never called.
            if (shutter != null) shutter.onShutter();
            if (jpegCallback != null) jpegCallback.onPictureTaken(jpeg, real);
        }
    }

    /** A device that reports OpenGL ES 2.0. */
    @Implements(ActivityManager.class)
    public static class Gles20Device extends ShadowActivityManager {
        @Implementation
        protected ConfigurationInfo getDeviceConfigurationInfo() {
            ConfigurationInfo info = new ConfigurationInfo();
            // The upper 16 bits hold the major version and the lower 16 bits the minor, so 0x20000
            // reads as version 2.0.
            info.reqGlEsVersion = 0x20000;
            return info;
        }
    }
}
