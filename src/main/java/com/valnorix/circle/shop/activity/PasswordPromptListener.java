/*
 * Confirm-button handler for MyShopActivity's payment-password dialog: it closes the dialog,
 * routes to the set-password page with the activity's circle reference, and clears the cached
 * wallet reply.
 */
package com.valnorix.circle.shop.activity;

import android.content.DialogInterface;

import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.util.UrlRouter;

class PasswordPromptListener implements DialogInterface.OnClickListener {
    final MyShopActivity activity;

    PasswordPromptListener(MyShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        UrlRouter.handleProtocol(UrlConfig.resolveUrl(activity, "security/?from=weiqua#/setpassword", activity.circleRef), activity, activity.circleRef);
        activity.purseInfo = null;
    }
}
