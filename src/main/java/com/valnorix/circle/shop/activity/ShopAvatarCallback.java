/*
 * Applies a banner and share response to ShopSettingActivity; failures are ignored. On success the
 * share data is stored and drawn as a QR code, and the banner URL is stored as shareUrl and loaded
 * into the shop cover view. Each part has its own guard, so a response with only share data or
 * only a banner updates just that part.
 */
package com.valnorix.circle.shop.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.WriterException;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.profile.data.BannerResponse;
import com.valnorix.circle.util.DensityUtil;
import com.squareup.picasso.Picasso;
import com.zxing.util.QrCodeUtil;

class ShopAvatarCallback extends ResponseCallback<BannerResponse> {
    final ShopSettingActivity activity;

    ShopAvatarCallback(ShopSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int errorCode, BannerResponse response,
            String errorMessage) {
    }

    @Override
    public void onSuccess(final BannerResponse response) {
        if (response != null) {
            if (response.data != null && response.data.share != null) {
                activity.shareImage = response.data.share;
                Bitmap bm1;
                try {
                    // The QR code encodes the share URL at a side of 50 dp, converted to pixels by
                    // DensityUtil.
                    bm1 = QrCodeUtil.createQrCode(response.data.share.url,
                            DensityUtil.dipToPx(activity.getApplicationContext(), 50));
                    activity.qrCodeView.setImageBitmap(bm1);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
            if (response.data != null && !TextUtils.isEmpty(response.data.banner)) {
                activity.shareUrl = response.data.banner;
            }
            if (response.data != null && !TextUtils.isEmpty(response.data.banner)) {
                Picasso.with(activity).load(response.data.banner).into(activity.shopCoverView);
            }
        }
    }
}
