/*
 * Runnable that renders the album target rather than a separate one, hands that bitmap to
 * saveInBackground, and then sends a click statistic whose name field is qr_code.
 */
package com.valnorix.circle.views;

import com.valnorix.circle.request.SimpleRequest;

class QrCodeShareTask implements Runnable {
    final PostShareView shareView;

    QrCodeShareTask(PostShareView postShareView) {
        this.shareView = postShareView;
    }

    @Override
    public void run() {
        this.shareView.saveInBackground(this.shareView.getViewBitmap(this.shareView.shareCallback.getTargetView(PostShareView.ShareTarget.album)));
        SimpleRequest.sendGetRequest("statistics/weiquan", new String[]{"subject", "action", "name", "detail"}, new String[]{"good_share", "click", "qr_code", "other"});
    }
}
