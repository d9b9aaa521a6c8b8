/*
 * Posted by ImageFilterDoneCallback once a filtered frame is ready; hides the filter activity's
 * temporary image view.
 */
package com.valnorix.circle.photo.activity;

import android.view.View;

/**
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class HideProgressRunnable implements Runnable {
    final ImageFilterDoneCallback doneCallback;

    HideProgressRunnable(ImageFilterDoneCallback doneCallback) {
        this.doneCallback = doneCallback;
    }

    @Override
    public void run() {
        doneCallback.filterActivity.tempImageView.setVisibility(View.GONE);
    }
}
