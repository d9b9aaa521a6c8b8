/*
 * When run, zooms the crop view back to its minimum scale.
 */
package com.valnorix.circle.photo.views;

class ResetScaleRunnable implements Runnable {
    final CropImageViewTouch touch;

    ResetScaleRunnable(CropImageViewTouch crop) {
        touch = crop;
    }

    @Override
    public void run() {
        touch.zoomTo(touch.getMinScale());
    }
}
