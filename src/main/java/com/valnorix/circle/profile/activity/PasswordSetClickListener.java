/*
 * Opens a circle security page from the pay password item. A positive isSetPayPsd opens the
 * password route, and zero or less opens the setpassword route. It uses the status captured when
 * PurseInfoCallback created the listener.
 */
package com.valnorix.circle.profile.activity;

import android.view.View;

import com.valnorix.circle.purse.model.PayStatusResponse;

class PasswordSetClickListener implements View.OnClickListener {

    final PurseInfoCallback parent;
    final PayStatusResponse purseInfo;

    PasswordSetClickListener(PurseInfoCallback parent, PayStatusResponse purseInfo) {
        this.parent = parent;
        this.purseInfo = purseInfo;
    }

    @Override
    public void onClick(View v) {
        if (purseInfo.data.info.isSetPayPsd > 0) {
            parent.activity.openCircleUrl("security/?from=weiquan#/password");
        } else {
            parent.activity.openCircleUrl("security/?from=weiqua#/setpassword");
        }
    }
}
