/*
 * When the dialog button is pressed, this dismisses the dialog, resolves the set-password security
 * page URL against shopRef, opens it through UrlRouter, and finally clears the cached purseInfo.
 */
package com.valnorix.circle.activity;

import android.content.DialogInterface;

import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.util.UrlRouter;

class SecurityDialogClickListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;

    SecurityDialogClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String url = UrlConfig.resolveUrl(activity, "security/?from=weiqua#/setpassword", activity.shopRef);
        UrlRouter.handleProtocol(url, activity, activity.shopRef);
        activity.purseInfo = null;
    }

}
