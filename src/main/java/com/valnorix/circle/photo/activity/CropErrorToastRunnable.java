/*
 * Runnable that shows the crop-failure toast for 2000 ms through CustomToast, using the crop
 * activity's application context.
 */
package com.valnorix.circle.photo.activity;

import com.valnorix.circle.views.CustomToast;

/**
 * Crop exception toast.
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class CropErrorToastRunnable implements Runnable {

    final PhotoCropActivity cropActivity;

    CropErrorToastRunnable(PhotoCropActivity photoCropActivity) {
        cropActivity = photoCropActivity;
    }

    public void run() {
        CustomToast.makeToast(cropActivity.getApplicationContext(), "图片处理异常,请重试", 2000).show();
    }

}
