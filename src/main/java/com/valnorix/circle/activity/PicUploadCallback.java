/*
 * Tracks a picture upload for the home activity. The wait dialog is shown on progress and
 * dismissed on every outcome. A confirmed upload passes the returned picture URL on to
 * uploadIndexImage.
 */
package com.valnorix.circle.activity;

import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ImageUploadResult;

class PicUploadCallback extends ResponseCallback<ImageUploadResult> {
    final HomeActivity activity;

    PicUploadCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override // com.valnorix.circle.api.ResponseCallback
    public void onSuccess(ImageUploadResult data) {
        this.activity.dismissDialog();
        // Outcomes are checked in order: a null result shows the generic failure text, and code
        // "1" counts as success. Any other code shows the server message only when it is
        // non-empty; otherwise nothing is shown.
        if (data == null) {
            CustomToast.makeToast(this.activity.getBaseContext(),
                    this.activity.getString(R.string.text_upload_pic_fail),
                    2000).show();
        } else if ("1".equals(data.code)) {
            this.activity.uploadIndexImage(data.oPicUrl);
        } else if (!TextUtils.isEmpty(data.message)) {
            CustomToast.makeToast(this.activity.getBaseContext(), data.message,
                    2000).show();
        }
    }

    @Override // com.valnorix.circle.api.ResponseCallback
    public void onFailure(int code, ImageUploadResult result, String msg) {
        this.activity.dismissDialog();
        CustomToast.makeToast(this.activity.getBaseContext(),
                this.activity.getString(R.string.text_upload_pic_fail),
                2000).show();
    }

    @Override // com.valnorix.circle.api.ResponseCallback
    public void onUploadProgress(float progress) {
        // Called on every progress report, so the dialog is requested again and again until a
        // result arrives.
        this.activity.showValnorixDialog();
    }
}
