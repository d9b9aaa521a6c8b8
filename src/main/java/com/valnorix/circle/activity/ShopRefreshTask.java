/*
 * Deferred step after a successful shop request: it reloads the user data for the shop, then shows
 * the response message.
 */
package com.valnorix.circle.activity;

import com.valnorix.circle.shop.model.ShopInfo;
import com.valnorix.circle.views.CustomToast;

class ShopRefreshTask implements Runnable {
    final ShopCallback outer;
    final ShopInfo shopData;

    ShopRefreshTask(ShopCallback outer, ShopInfo shopData) {
        this.outer = outer;
        this.shopData = shopData;
    }

    @Override
    public void run() {
        // The id and nick come from the activity's stored userProfile, not from shopData; shopData
        // supplies only the message text.
        this.outer.activity.refreshUserData(this.outer.activity.userProfile.data.shopInfo.shopId,
                this.outer.activity.userProfile.data.shopInfo.shopNick);
        CustomToast.makeToast(this.outer.activity, this.shopData.message,
                2000).show();
    }
}
