/*
 * Reacts to the splash image load started by SplashImageRunnable. On success the image becomes
 * clickable, the logo layout is hidden, and the skip button is shown only when the splash data's
 * skipButton equals 1. A load error leaves the screen unchanged.
 */
package com.valnorix.circle.activity;

import android.view.View;

import com.squareup.picasso.Callback;

class SplashImageCallback implements Callback {

    final SplashImageRunnable runnable;

    SplashImageCallback(SplashImageRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSuccess() {
        runnable.activity.iv_splash.setClickable(true);
        runnable.activity.logoLayout.setVisibility(View.GONE);
        if (runnable.activity.splashInfo.data.skipButton == 1) {
            runnable.activity.btn_skip.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            runnable.activity.btn_skip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onError() {
        // boot load image error, do nothing here
    }

}
