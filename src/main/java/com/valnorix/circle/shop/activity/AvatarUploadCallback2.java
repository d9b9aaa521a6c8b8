/*
 * Handles the reply to an avatar upload for ShopSettingActivity. Both outcomes first close the
 * activity's dialog, then either toast a failure or show the activity's headBitmap in headerView.
 * On success it also toasts and broadcasts an action so receivers can refresh user info.
 */
package com.valnorix.circle.shop.activity;

import android.content.Intent;

import com.valnorix.circle.http.RequestHelper.RequestException;
import com.valnorix.circle.http.RequestHelper.RequestListener;
import com.valnorix.circle.views.CustomToast;

class AvatarUploadCallback2 extends RequestListener {
    final ShopSettingActivity activity;

    AvatarUploadCallback2(ShopSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(RequestException e) {
        activity.dismissDialog();
        CustomToast.makeToast(activity, "图片上传失败，服务器繁忙", 2000).show();
    }

    @Override
    public void onSuccess(String html) {
        activity.dismissDialog();
        // The response text is ignored; the image shown is whatever headBitmap the activity holds
        // when the reply arrives.
        activity.headerView.setImageBitmap(activity.headBitmap);
        CustomToast.makeToast(activity, "头像上传成功", 2000).show();
        activity.sendBroadcast(new Intent("com.valnorix.circle.action.updata_uer_info"));
    }
}
