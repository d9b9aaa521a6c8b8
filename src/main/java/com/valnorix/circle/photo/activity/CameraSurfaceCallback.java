/*
 * Ties the camera to the preview surface's lifetime: creating the surface opens the camera id
 * found for 0, and destroying it releases the camera. When the surface size changes, it sizes the
 * top and bottom shade margins and their layouts around a screen-width area and matches the focus
 * layout to the surface.
 */
package com.valnorix.circle.photo.activity;

import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.util.LogUtil;

/**
 * Surface Callback.
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class CameraSurfaceCallback implements SurfaceHolder.Callback {
    final CameraActivity cameraActivity;

    CameraSurfaceCallback(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        LogUtil.logWarn("CameraActivity", "surfaceDestroyed");
        cameraActivity.releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        LogUtil.logWarn("CameraActivity", "surfaceCreated");
        cameraActivity.openCamera(cameraActivity.findCameraId(0));
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) cameraActivity.topShade
                .getLayoutParams();
        // space left above and below the square preview area, split in half
        int shadeSpace = cameraActivity.mainView.getHeight() - UrlConfig.screenWidth >> 1;
        // Subtraction binds before >>, so the space is (view height − screen width) / 2; for
        // example, 1920 and 1080 give 420, and a 100-px shade leaves a top margin and top layout
        // height of 320.
        int topHeight = layoutparams.topMargin = shadeSpace - layoutparams.height;
        cameraActivity.topLayout.getLayoutParams().height = topHeight;

        FrameLayout.LayoutParams layoutparams2 = (FrameLayout.LayoutParams) cameraActivity.bottomShade
                .getLayoutParams();
        int bottomHeight = layoutparams2.bottomMargin = shadeSpace - layoutparams2.height;
        cameraActivity.bottomLayout.getLayoutParams().height = bottomHeight;

        cameraActivity.focusLayout.getLayoutParams().width = width;
        cameraActivity.focusLayout.getLayoutParams().height = height;
    }
}
