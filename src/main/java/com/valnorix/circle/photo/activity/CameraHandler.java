/*
 * Dispatches camera-screen messages by their what code on the handler's thread: 0 hides the focus
 * indicator, 1 focuses on a Rect, 2 shows a Bitmap on the album button, and 3 logs an Exception,
 * shows an error toast and closes the activity.
 */
package com.valnorix.circle.photo.activity;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.views.CustomToast;

/**
 * Message Handler.
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class CameraHandler extends Handler {
    final CameraActivity cameraActivity;

    CameraHandler(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override
    public void handleMessage(Message message) {
        // Each case casts message.obj to the type it expects, so a sender must pair the code with
        // that object; unknown codes are ignored.
        switch (message.what) {
            case 0:
                cameraActivity.focusIndicator.setVisibility(View.GONE);
                break;

            case 1:
                //Start focus.
                Rect focusRect = (Rect) message.obj;
                cameraActivity.focusAt(focusRect, false);
                break;

            case 2:
                //Fetch album image.
                Bitmap bmp = (Bitmap) message.obj;
                cameraActivity.albumButton.setImageBitmap(bmp);
                break;

            case 3:
                //error.
                LogUtil.logError("CameraActivity", ((Exception) message.obj).toString());
                CustomToast.makeToast(cameraActivity, "打开相机失败,请检查是否开了启相机权限", 2000).show();
                cameraActivity.finish();
                break;

            default:
                break;
        }
    }
}
