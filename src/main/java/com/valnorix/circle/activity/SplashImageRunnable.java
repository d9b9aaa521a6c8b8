/*
 * Loads the splash image URL from WelcomeActivity's splash data into the splash view with Picasso,
 * passing this runnable to SplashImageCallback so the callback can reach the activity.
 */
package com.valnorix.circle.activity;

import com.squareup.picasso.Picasso;

class SplashImageRunnable implements Runnable {

    final WelcomeActivity activity;

    SplashImageRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Picasso.with(activity)
                .load(activity.splashInfo.data.imageUrl)
                .into(activity.iv_splash, new SplashImageCallback(this));
    }

}
