/*
 * Posted by CropImageTask when the reduced-size retry also fails; shows the crop-failure toast for
 * 2000 ms with the application context.
 */
package com.valnorix.circle.photo.activity;

import com.valnorix.circle.views.CustomToast;

/**
 * Post Runnable to show error toast.
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class ShowCropErrorRunnable implements Runnable {
    final CropImageTask cropTask;

    ShowCropErrorRunnable(CropImageTask cropimagetask) {
        cropTask = cropimagetask;
    }

    public void run() {
        CustomToast.makeToast(cropTask.cropActivity.getApplicationContext(), "图片处理异常,请重试", 2000).show();
    }
}
