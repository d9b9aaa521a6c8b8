/*
 * Once the payment image has loaded, compresses it into a thumbnail and shares the payment's
 * title, content and url as a WeChat webpage message through WxShareHelper. The start and failure
 * callbacks do nothing.
 */
package com.valnorix.circle.wxpay;

import android.graphics.Bitmap;

import com.valnorix.circle.util.ImageUtils3;
import com.valnorix.circle.wxapi.WxShareHelper;
import com.valnorix.circle.wxpay.model.PayResponse;

class QrLoadCallback implements ImageUtils3.BitmapLoadCallback {
    final WXPayActivity activity;
    /**
     * The response is captured when loadPayCode builds this callback, so later changes to the
     * activity's payInfo do not affect this share.
     */
    final PayResponse payInfo;

    QrLoadCallback(WXPayActivity activity, PayResponse response) {
        this.activity = activity;
        this.payInfo = response;
    }

    @Override
    public void onLoaded(Bitmap bmp) {
        byte[] bytes = WxShareHelper.compressThumbnail(bmp, false);
        WxShareHelper.shareToWechat(activity,
                bytes,
                null,
                false,
                payInfo.data.title,
                payInfo.data.content,
                payInfo.data.url, "danbao", "webpage", 0);
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoadFailed() {
    }
}
