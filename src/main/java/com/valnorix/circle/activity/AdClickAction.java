/*
 * Adapts one ad entry from an ad response into an ad item: the image URL comes from the entry, and
 * a click sends the entry's href through the URL router with the slot's activity.
 */
package com.valnorix.circle.activity;

import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.views.adview.AdItem;
import com.valnorix.circle.views.adview.AdResponse;

class AdClickAction extends AdItem {

    final AdCallback adSlot;
    final AdResponse.AdItemData adItem;

    AdClickAction(AdCallback adSlot, AdResponse.AdItemData adItem) {
        this.adSlot = adSlot;
        this.adItem = adItem;
    }

    @Override
    protected String getImageUrl() {
        return adItem.imgUrl;
    }

    @Override
    protected void onClicked() {
        UrlRouter.parseProtocol(adItem.href, adSlot.activity);
    }


}
