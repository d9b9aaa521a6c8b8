/*
 * Reads activity.splashInfo once, at the moment run executes, so splash info that arrives after
 * the thread has started is not fetched by it.
 */
package com.valnorix.circle.activity;

import android.text.TextUtils;

import com.squareup.picasso.Picasso;

/**
 * Warms the image loader off the main thread on the first use of the app, and fetches the splash
 * image into its cache when the splash info has already arrived.
 */
class PrefetchSplashThread extends Thread {

    final WelcomeActivity activity;

    PrefetchSplashThread(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs before the checks, so the loader instance is created even when there is no image to
        // fetch.
        Picasso picasso = Picasso.with(activity.getApplicationContext());
        // Each link is checked because splashInfo, its data or the URL may be absent, and an empty
        // URL is skipped too.
        if (activity.splashInfo != null && activity.splashInfo.data != null
                && !TextUtils.isEmpty(activity.splashInfo.data.imageUrl)) {
            picasso.load(activity.splashInfo.data.imageUrl).fetch();
        }
    }
}
