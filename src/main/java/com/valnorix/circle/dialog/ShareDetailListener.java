/*
 * Connects the PostShareView in ShareDetailDialog to that dialog's hidden card. It names the
 * hidden top view as what gets shared, returns the share URL string, sets the hidden tip text for
 * each target and redraws the hidden QR code. It reaches into the dialog's package-private fields
 * to do this.
 */
package com.valnorix.circle.dialog;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.PostShareView;
import com.zxing.util.QrCodeUtil;

import java.net.URLDecoder;

class ShareDetailListener implements PostShareView.ShareCallback {
    final ShareDetailDialog dialog;

    ShareDetailListener(ShareDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public View getTargetView(PostShareView.ShareTarget target) {
        // The target is ignored; every share uses the hidden card.
        return dialog.findViewById(R.id.hide_top_view);
    }

    @Override
    public String getShareUrl() {
        return "danbao";
    }

    @Override
    public void trackTarget(PostShareView.ShareTarget target) {
        if (target == PostShareView.ShareTarget.pengyouq) {
            dialog.hiddenShareTip.setText(R.string.user_share_press);
        } else {
            dialog.hiddenShareTip.setText(R.string.user_share_press);
        }
    }

    @Override
    public void appendQuery(String url) {
        // Redraws only the hidden QR, at 100 dp, from params.shareUrl decoded as in fillData. The
        // visible QR keeps what fillData drew.
        if (!TextUtils.isEmpty(dialog.params.shareUrl)) {
            try {
                // Any exception, including a failed decode, is printed, and the hidden QR keeps
                // its earlier bitmap.
                Bitmap bitmap = QrCodeUtil.createQrCode(URLDecoder.decode(dialog.params.shareUrl, "UTF-8"), DensityUtil.dpToPx(dialog.activity, 100));
                dialog.hiddenQrImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
