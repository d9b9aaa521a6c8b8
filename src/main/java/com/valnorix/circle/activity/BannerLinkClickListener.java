/*
 * Click listener that passes its fixed link to the URL router's protocol handler, together with
 * the home activity taken from the profile callback and that activity's shopRef.
 */
package com.valnorix.circle.activity;

import android.view.View;

import com.valnorix.circle.util.UrlRouter;

class BannerLinkClickListener implements View.OnClickListener {
    final ProfileInfoCallback parent;
    final String link;

    BannerLinkClickListener(ProfileInfoCallback parent, String link) {
        this.parent = parent;
        this.link = link;
    }

    @Override
    public void onClick(View v) {
        UrlRouter.handleProtocol(link, parent.home, parent.home.shopRef);
    }
}
