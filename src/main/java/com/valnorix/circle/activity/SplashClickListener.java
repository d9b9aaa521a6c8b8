/*
 * On a tap of the splash image, routes the splash link through UrlRouter and then sends a
 * statistics GET request recording a click on the home splash.
 */
package com.valnorix.circle.activity;

import android.view.View;

import com.valnorix.circle.request.SimpleRequest;
import com.valnorix.circle.util.UrlRouter;

class SplashClickListener implements View.OnClickListener {

    final WelcomeActivity activity;

    SplashClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Expects splashInfo and its data to be non-null; SplashImageCallback makes the image
        // clickable only after loading the image from that same data.
        UrlRouter.parseProtocol(activity.splashInfo.data.link, activity);
        SimpleRequest.sendGetRequest(
                "statistics/weiquan",
                new String[] {
                        "subject", "action", "name"
                },
                new String[] {
                        "home_splash", "click", "enter"
                });
    }

}
