/*
 * Handles the event info fetched for an eid. When the info carries a URL, the login prompt and the
 * login requirement are written onto the activity's intent. The URL is then opened through
 * MainPresenter.openSchema, which reads those extras back.
 */
package com.valnorix.circle.activity.main;

import android.content.Intent;
import android.text.TextUtils;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.profile.data.LoginConfig;
import com.valnorix.circle.util.LogUtil;

class LoginCallback extends ResponseCallback<LoginConfig> {
    final MainPresenter presenter;

    LoginCallback(MainPresenter presenter) {
        this.presenter = presenter;
    }

    public void onFailure(int code, LoginConfig data, String msg) {
        LogUtil.logDebug("dev", String.valueOf(data));
    }

    public void onSuccess(LoginConfig data) {
        if (data != null && !TextUtils.isEmpty(data.url)) {
            Intent intent = this.presenter.activity.getIntent();
            if (!TextUtils.isEmpty(data.loginTitle)) {
                intent.putExtra("loginprompt", data.loginTitle);
            }
            // These extras stay on the activity's intent, so later openSchema calls see them as
            // well.
            if (data.loginFlag == 1) {
                intent.putExtra("needlogin", true);
            }
            this.presenter.openSchema(data.url);
        }
    }
}
