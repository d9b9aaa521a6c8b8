/*
 * Uploads a cover image for CircleSetActivity. onStart shows the dialog without arguments, and
 * every response dismisses it. A transport failure or a null body toasts text_upload_pic_fail.
 * Code "1" passes oPicUrl to updateCover.
 */
package com.valnorix.circle.weiquan.activity;

import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ImageUploadResult;

class CircleSetUploadCallback extends ApiClient.ResponseCallback<ImageUploadResult> {
    final CircleSetActivity activity;

    CircleSetUploadCallback(CircleSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int status, ImageUploadResult response, String json) {
        this.activity.dismissDialog();
        CustomToast.makeToast(this.activity.getBaseContext(), this.activity.getString(R.string.text_upload_pic_fail), 2000).show();
    }

    @Override
    public void onSuccess(ImageUploadResult response) {
        this.activity.dismissDialog();
        if (response == null) {
            CustomToast.makeToast(this.activity.getBaseContext(), this.activity.getString(R.string.text_upload_pic_fail), 2000).show();
        } else {
            // code is compared as the string "1", so a missing code goes to the message branch.
            // There an empty message means the user sees no feedback.
            if ("1".equals(response.code)) {
                String photoUrl = response.oPicUrl;
                this.activity.updateCover(photoUrl);
            } else if (!TextUtils.isEmpty(response.message)) {
                CustomToast.makeToast(this.activity.getBaseContext(), response.message, 2000).show();
            }
        }
    }

    @Override
    public void onStart(long progress) {
        this.activity.showValnorixDialog();
    }
}
