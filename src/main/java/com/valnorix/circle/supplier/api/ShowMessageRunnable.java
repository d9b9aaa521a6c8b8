/*
 * Shows one failure message with CustomToast, reading the activity from its owning
 * AftermarketInfoCallback at run time. The callback posts it with runOnUiThread.
 */
package com.valnorix.circle.supplier.api;

import com.valnorix.circle.views.CustomToast;

class ShowMessageRunnable implements Runnable {
    final AftermarketInfoCallback owner;

    final String message;

    ShowMessageRunnable(AftermarketInfoCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        CustomToast.showToast(owner.activity, message);
    }
}
