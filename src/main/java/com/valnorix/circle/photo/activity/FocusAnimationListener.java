/*
 * Animation listener on the focus indicator. Only the end callback acts, and it queues the hide on
 * cameraActivity.handler4 instead of hiding the indicator at once.
 */
package com.valnorix.circle.photo.activity;

import android.view.animation.Animation;

/**
 * When the focus indicator has shrunk into place, it is hidden a moment later through handler
 * message 0 (CameraHandler). showFocusIndicator drops that message if a new focus starts first.
 */
class FocusAnimationListener implements Animation.AnimationListener {
    /**
     * Delay in milliseconds. For example, a shrink that ends at t=300 ms hides the indicator at
     * 1300 ms, unless message 0 is removed first.
     */
    private static final long HIDE_DELAY = 1000;
    final CameraActivity cameraActivity;

    FocusAnimationListener(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        cameraActivity.handler4.sendEmptyMessageDelayed(0, HIDE_DELAY);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
