/*
 * Writes the captured bytes to the activity's target path, registers the file with the media
 * scanner, and returns it as a single-entry "selectpath" result before closing the camera screen.
 */
package com.valnorix.circle.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.valnorix.circle.util.ImageUtils;
import com.valnorix.circle.util.LogUtil;

/**
 * To save captured image file and finish activity.
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class SavePictureRunnable implements Runnable {
    final CameraActivity cameraActivity;
    final byte[] pictureData;

    SavePictureRunnable(CameraActivity cameraActivity, byte[] data) {
        this.cameraActivity = cameraActivity;
        pictureData = data;
    }

    @Override
    public void run() {
        // With an empty target path nothing runs: no result is set, the dialog stays and the
        // activity is not finished.
        if (!TextUtils.isEmpty(cameraActivity.path)) {
            String path = cameraActivity.saveBitmap(pictureData, cameraActivity.path);
            // saveBitmap signals success by returning the same path; any other return cancels the
            // result.
            if (cameraActivity.path.equals(path)) {
                try {
                    // A scan failure is printed and ignored, and the result is still OK.
                    ImageUtils.scanMediaFile(cameraActivity, path);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent();
                intent.putExtra("selectpath", new String[] {
                    cameraActivity.path
                });
                intent.putExtra("multipleChoice", false);
                cameraActivity.setResult(Activity.RESULT_OK, intent);//Set Result.
            } else {
                cameraActivity.setResult(Activity.RESULT_CANCELED);
            }
            cameraActivity.dismissDialog();
            cameraActivity.finish();
            LogUtil.logDebug("Alex", "CameraActivity 我关闭了");
        }
    }
}
