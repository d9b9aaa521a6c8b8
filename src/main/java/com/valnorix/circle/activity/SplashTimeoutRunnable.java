/*
 * If no splash data has arrived when this runs, posts message 1012011 to WelcomeActivity's handler
 * after a 2000 ms delay; otherwise it does nothing.
 */
package com.valnorix.circle.activity;

class SplashTimeoutRunnable implements Runnable {

    final WelcomeActivity activity;

    SplashTimeoutRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.splashInfo == null) {
            activity.handler.sendEmptyMessageDelayed(1012011, 2000L);
        }
    }

}
