/*
 * Shows no screen of its own: onCreate does its work and finishes at once. A missing or empty link
 * skips both the routing and the click count. The result is always RESULT_OK, so the caller moves
 * on either way.
 */
package com.valnorix.circle.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.valnorix.circle.request.SimpleRequest;
import com.valnorix.circle.util.UrlRouter;

/**
 * Opened when the splash image is tapped: routes the extra "link" (valnorix:// or web page), counts
 * the click, and returns to WelcomeActivity, which moves on in onActivityResult.
 */
public class ActivitySplash extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = getIntent().getStringExtra("link");
        if (!TextUtils.isEmpty(link)) {
            UrlRouter.parseProtocol(link, this);
            // Records the tap as a statistics GET whose key and value arrays pair up by index.
            SimpleRequest.sendGetRequest(
                    "statistics/weiquan",
                    new String[] {
                            "subject", "action", "name"
                    },
                    new String[] {
                            "home_splash", "click", "enter"
                    });
        }
        setResult(RESULT_OK);
        finish();
    }
}
