/*
 * Tells PostShareView what to share from an InviteDialog: the hide_top_view view for any target
 * and a fixed share string. trackTarget does nothing.
 */
package com.valnorix.circle.supplier.dialog;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.WriterException;
import com.valnorix.circle.R;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.PostShareView;
import com.zxing.util.QrCodeUtil;

class InviteShareCallback implements PostShareView.ShareCallback {
    final InviteDialog dialog;

    InviteShareCallback(InviteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public View getTargetView(PostShareView.ShareTarget target) {
        return dialog.findViewById(R.id.hide_top_view);
    }

    @Override
    public String getShareUrl() {
        return "danbao";
    }

    @Override
    public void trackTarget(PostShareView.ShareTarget target) {}

    @Override
    public void appendQuery(String shareUrl) {
        // The shareUrl argument is ignored. The code is rebuilt from qrCodeUrl as stored, sized by
        // dip2px(activity, 100), into the hide_ QR view only. An empty URL, or a printed
        // WriterException, leaves the earlier bitmap in place.
        if (!TextUtils.isEmpty(dialog.shareInfo.data.qrCodeUrl)) {
            try {
                Bitmap qrBitmap = QrCodeUtil.createQrCode(dialog.shareInfo.data.qrCodeUrl, DensityUtil.dip2px(dialog.activity, 100));
                dialog.hiddenQrView.setImageBitmap(qrBitmap);
            }
            catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

}
