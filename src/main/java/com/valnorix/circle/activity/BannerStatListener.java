/*
 * Reports banner item clicks as a GET statistics request whose subject, action and name are fixed
 * and whose pos is the clicked item.
 */
package com.valnorix.circle.activity;

import com.valnorix.circle.request.SimpleRequest;
import com.valnorix.circle.views.adview.BannerAdView;

class BannerStatListener implements BannerAdView.BannerItemClickListener {

    final HomeActivity home;

    BannerStatListener(HomeActivity home) {
        this.home = home;
    }

    @Override
    public void onItemClick(int pos) {

        // pos arrives zero-based and is sent one-based, so the first banner, pos 0, is reported as
        // "1".
        SimpleRequest.sendGetRequest("statistics/weiquan", new String[]{"subject", "action", "name", "pos"}, new String[]{"manage_model","click","banner", "" + (pos + 1)});
    }
}
