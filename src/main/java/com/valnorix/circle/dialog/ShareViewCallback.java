/*
 * Lets the post share view capture the hidden copy of the shop QR dialog instead of the visible
 * one. Every target returns the hidden top view. trackTarget switches the hidden tip text between
 * the press and scan hints, and appendQuery redraws the hidden QR image; the visible views are
 * left untouched. It reads the dialog's package-private fields, which onCreate binds before
 * fillData attaches this callback.
 */
package com.valnorix.circle.dialog;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.WriterException;
import com.valnorix.circle.R;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.PostShareView;
import com.zxing.util.QrCodeUtil;

class ShareViewCallback implements PostShareView.ShareCallback {


    final ShopQrShareDialog dialog;

    ShareViewCallback(ShopQrShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public View getTargetView(PostShareView.ShareTarget tag) {
        return dialog.findViewById(R.id.hide_top_view);
    }

    @Override
    public String getShareUrl() {
        return "danbao";
    }

    @Override
    public void trackTarget(PostShareView.ShareTarget target) {
        // The pengyouq target gets the press hint; every other target gets the scan hint.
        if (target == PostShareView.ShareTarget.pengyouq) {
            dialog.hideTipView.setText(R.string.user_share_press);
        } else {
            dialog.hideTipView.setText(R.string.user_share_scan);
        }
    }

    /**
     * Draws a 100dp QR from the share url into the hidden view only. An empty url keeps the
     * 130dp bitmap from fillData.
     */
    @Override
    public void appendQuery(String s) {
        if (dialog.info.shareInfo != null && !TextUtils.isEmpty(dialog.info.shareInfo.url)) {
            try {
                Bitmap qrBm = QrCodeUtil.createQrCode(dialog.info.shareInfo.url, DensityUtil.dip2px(dialog.activity, 100));
                dialog.hideQrView.setImageBitmap(qrBm);

            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }
}
