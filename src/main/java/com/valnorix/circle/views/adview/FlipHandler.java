/*
 * Drives the banner's flip loop: each message 0 that arrives while flipping is set advances one
 * page and schedules the next flip. It is bound to the looper of the thread that creates the
 * banner.
 */
package com.valnorix.circle.views.adview;

import android.os.Handler;
import android.os.Message;

class FlipHandler extends Handler {
    final BannerAdView bannerAdView;

    FlipHandler(BannerAdView bannerAdView) {
        this.bannerAdView = bannerAdView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && this.bannerAdView.flipping) {
            this.bannerAdView.flipToNext();
            this.bannerAdView.startFlip();
        }
    }
}
