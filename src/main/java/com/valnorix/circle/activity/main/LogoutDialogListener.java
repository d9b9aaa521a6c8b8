/*
 * Positive-button listener of the version upgrade box. It starts a download from UrlConfig.domain,
 * which UserInfoCallback sets to the latest version URL, and then closes the dialog.
 */
package com.valnorix.circle.activity.main;

import android.content.DialogInterface;

import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.util.UpdateDownloader;

class LogoutDialogListener implements DialogInterface.OnClickListener {
    final MainPresenter presenter;

    LogoutDialogListener(MainPresenter presenter) {
        this.presenter = presenter;
    }

    public void onClick(DialogInterface dialog, int which) {
        new UpdateDownloader(this.presenter.activity).download(UrlConfig.domain);
        dialog.dismiss();
    }
}
