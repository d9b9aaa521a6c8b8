/*
 * Handles the payment-request reply for WXPayActivity. A zero errorCode stores the response, draws
 * its url as a QR code and moves the screen to STEP2. Any other code shows the server's message.
 */
package com.valnorix.circle.wxpay;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.WriterException;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.wxpay.model.PayResponse;

class PayCallback extends ApiClient.ResponseCallback<PayResponse> {
    final WXPayActivity activity;

    PayCallback(WXPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int errorCode, PayResponse rawResponse, String msg) {
        // A failed request hides the progress bar and keeps the screen on its current step.
        CustomToast.makeToast(activity, "连接服务器异常，请稍后再试", 2000).show();
        activity.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSuccess(PayResponse response) {
        if (response.errorCode == 0) {
            activity.payInfo = response;

            if (!TextUtils.isEmpty(response.data.url)) {
                Bitmap bitmap;

                try {
                    bitmap = com.zxing.util.QrCodeUtil.createQrCode(response.data.url,
                            DensityUtil.dip2px(activity.getApplicationContext(), 200));
                    activity.qrImage.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
            activity.setStep(WXPayActivity.Step.STEP2);
        } else {
            // 结果错误，提示一下就好
            CustomToast.makeToast(activity, response.message, 2000).show();
        }
    }
}
