/*
 * Finishes the image screen on a confirmed single tap on the zoomable image, so a tap closes the
 * viewer instead of changing the zoom.
 */
package com.valnorix.circle.goods.activity;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

class GoodsImageTapListener implements ImageViewTouch.OnImageViewTouchSingleTapListener {

    final GoodsImageActivity activity;

    GoodsImageTapListener(GoodsImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSingleTapConfirmed() {
        activity.finish();
    }
}
