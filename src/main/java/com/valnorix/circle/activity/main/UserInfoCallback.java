/*
 * Stores the API host, download URL, version code and H5 host from the server configuration in
 * UrlConfig. It asks MainPresenter for the upgrade box when the server version is newer than the
 * installed one.
 */
package com.valnorix.circle.activity.main;

import java.util.Date;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.profile.data.VersionResponse;

class UserInfoCallback extends ResponseCallback<VersionResponse> {
    final MainPresenter presenter;

    UserInfoCallback(MainPresenter presenter) {
        this.presenter = presenter;
    }

    public void onSuccess(VersionResponse data) {
        if (data != null && data.data != null) {
            this.presenter.upgradeMessage = data.data.updateMessage;
            UrlConfig.apiHost = data.data.apiHost;
            UrlConfig.domain = data.data.latestVersionUrl;
            UrlConfig.channel = data.data.versionCode;
            UrlConfig.h5Host = data.data.h5Host;
            // A zero version on either side skips the check. A server version of 12 against an
            // installed 10 passes; equal versions do not.
            if (UrlConfig.channel != 0 && ValnorixApplication.VERSION_CODE != 0 && UrlConfig.channel > ValnorixApplication.VERSION_CODE) {
                // prompt at most once a day after the last stored time
                if (AppPrefs.getTime(this.presenter.activity).longValue() != 0L) {
                    // A box last shown 25 hours ago gives 25 > 24 and prompts again; 24.5 hours
                    // does not. A stored time of 0 means the box was never shown, so it prompts at
                    // once.
                    if (MainPresenter.isOlderThanDays(new Date(AppPrefs.getTime(this.presenter.activity).longValue()), new Date(System.currentTimeMillis()), 1)) {
                        this.presenter.handler.sendEmptyMessage(101231);
                    }
                } else {
                    this.presenter.handler.sendEmptyMessage(101231);
                }
            }
        }
    }

    public void onFailure(int code, VersionResponse data, String msg) {
    }
}
