/*
 * Drives an image upload for ShopSettingActivity. onStart shows the activity's dialog, and every
 * outcome dismisses it. A code of "1" counts as success and passes the uploaded picture URL to
 * fetchShopDetail. Any other code toasts the server message if there is one, and a failed request
 * or a null response toasts the generic upload-failure string.
 */
package com.valnorix.circle.shop.activity;

import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ImageUploadResult;

class ShopUploadCallback extends ResponseCallback<ImageUploadResult> {
    final ShopSettingActivity activity;

    ShopUploadCallback(ShopSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int errorCode, ImageUploadResult response,
            String errorMessage) {
        activity.dismissDialog();
        CustomToast.makeToast(activity.getBaseContext(),
                activity.getString(R.string.text_upload_pic_fail),
                2000).show();
    }

    @Override
    public void onSuccess(final ImageUploadResult response) {
        activity.dismissDialog();
        if (response != null) {
            // The code is compared as a string, so a null code falls to the message branch; with
            // an empty message nothing is shown.
            if ("1".equals(response.code)) {
                final String imageUrl = response.oPicUrl;
                activity.fetchShopDetail(imageUrl);
            } else if (!TextUtils.isEmpty(response.message)) {
                CustomToast.makeToast(activity.getBaseContext(), response.message,
                        2000).show();
            }
        } else {
            CustomToast.makeToast(activity.getBaseContext(),
                    activity.getString(R.string.text_upload_pic_fail),
                    2000).show();
        }
    }

    @Override
    public void onStart(long current) {
        activity.showValnorixDialog();
    }
}
