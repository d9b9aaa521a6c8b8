/*
 * Animates a pan of the crop view by a total of targetX and targetY over duration milliseconds,
 * using the view's ease-out curve. Each run computes the eased offset for the elapsed time, pans
 * by the difference from the previous offset, and reposts itself on the view's handler until the
 * duration has passed.
 */
package com.valnorix.circle.photo.views;

class ScrollAnimationRunnable implements Runnable {

    final CropImageViewTouch touchView;
    final long startTime;
    final double targetX;
    final double targetY;
    final double duration;
    double lastX = 0;
    double lastY = 0;

    ScrollAnimationRunnable(CropImageViewTouch crop, double duration, long startTime,
                            double targetX, double targetY) {
        this.touchView = crop;
        this.duration = duration;
        this.startTime = startTime;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override
    public void run() {
        final long now = System.currentTimeMillis();
        // Clamping keeps the elapsed time from exceeding duration, so the last step uses the
        // curve's end value.
        final double currentMs = Math.min(duration, now - startTime);
        final double newX = touchView.easing.easeOut(currentMs, 0.0D, targetX, duration);
        final double newY = touchView.easing.easeOut(currentMs, 0.0D, targetY, duration);
        // Panning by deltas rather than absolute offsets keeps the total correct: eased offsets of
        // 30 and then 50 pan by 30 and then 20.
        final double diffX = newX - lastX;
        final double diffY = newY - lastY;
        touchView.panBy(diffX, diffY);
        lastX = newX;
        lastY = newY;
        if (currentMs < duration) {
            touchView.handler.post(this);
        }
    }
}
