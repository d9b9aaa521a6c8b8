/*
 * When the server marks the index picture alert for display, the whole response is posted as
 * message 101232 so MainPresenter can show it in an EverydayDialog.
 */
package com.valnorix.circle.activity.main;

import android.os.Message;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.share.BannerResponse;

class UpgradeDialogCallback extends ResponseCallback<BannerResponse> {
    final MainPresenter presenter;

    UpgradeDialogCallback(MainPresenter presenter) {
        this.presenter = presenter;
    }

    public void onSuccess(BannerResponse data) {
        // Only isShow equal to 1 posts the message; failures are ignored.
        if (data.data != null && data.data.isShow == 1) {
            Message message = this.presenter.handler.obtainMessage();
            message.what = 101232;
            message.obj = data;
            this.presenter.handler.sendMessage(message);
        }
    }

    public void onFailure(int code, BannerResponse data, String msg) {
    }
}
