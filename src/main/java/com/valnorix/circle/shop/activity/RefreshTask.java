/*
 * Runnable that reloads shop info on the activity reached through its ShopSaveCallback, which
 * posts it with a delay.
 */
package com.valnorix.circle.shop.activity;

class RefreshTask implements Runnable {
    final ShopSaveCallback owner;

    RefreshTask(final ShopSaveCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.loadShopInfo();
    }
}
