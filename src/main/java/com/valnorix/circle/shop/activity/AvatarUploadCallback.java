/*
 * Handles the server reply to the avatar upload that CreateShopActivity.setHead starts. It closes
 * the progress dialog that setHead opened, whichever way the upload ends.
 */
package com.valnorix.circle.shop.activity;

import android.content.Intent;

import com.valnorix.circle.http.RequestHelper;
import com.valnorix.circle.views.CustomToast;

class AvatarUploadCallback extends RequestHelper.RequestListener {
    final CreateShopActivity activity;
    AvatarUploadCallback(CreateShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        activity.dismissDialog();
        // setHead stored headBitmap before the upload began, so the avatar view changes only after
        // the server accepts the image.
        activity.avatarView.setImageBitmap(activity.headBitmap);
        CustomToast.makeToast(activity, "头像上传成功",
                2000).show();
        // Broadcasts the user-info update action so any registered receiver can refresh.
        activity.sendBroadcast(new Intent(
                "com.valnorix.circle.action.updata_uer_info"));
    }

    @Override
    public void onError(RequestHelper.RequestException ex) {
        activity.dismissDialog();
        CustomToast.makeToast(activity, "图片上传失败，服务器繁忙",
                2000).show();
    }
}
