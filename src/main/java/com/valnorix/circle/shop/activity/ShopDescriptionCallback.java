/*
 * Handles the reply to saving a shop description in ShopDescriptionActivity. Both outcomes clear
 * submitGuard.showLoading and close the dialog before anything else. The server message is toasted
 * when present; only a failure falls back to a fixed string. The edited text goes back to the
 * caller only when a success reply carries errorCode 0.
 */
package com.valnorix.circle.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.shop.model.ShopUpdateResult;
import com.valnorix.circle.views.CustomToast;

class ShopDescriptionCallback extends ResponseCallback<ShopUpdateResult> {
    final ShopDescriptionActivity activity;

    ShopDescriptionCallback(ShopDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int errorCode, ShopUpdateResult shopInfo,
            String errorMessage) {
        activity.submitGuard.showLoading = false;
        activity.dismissDialog();
        if (shopInfo != null && !TextUtils.isEmpty(shopInfo.message)) {
            CustomToast.makeToast(activity, shopInfo.message, 2000).show();
        } else {
            CustomToast.makeToast(activity, R.string.circle_update_fail, 2000).show();
        }

    }

    @Override
    public void onSuccess(final ShopUpdateResult shopInfo) {
        activity.submitGuard.showLoading = false;
        activity.dismissDialog();
        if (shopInfo != null && !TextUtils.isEmpty(shopInfo.message)) {
            CustomToast.makeToast(activity, shopInfo.message, 2000).show();
        }
        // A success callback with a nonzero errorCode leaves the activity open, showing only the
        // message toast.
        if (shopInfo != null && shopInfo.errorCode == 0) {
            Intent data = new Intent();
            // The result extra is read from the edit view at reply time, so it holds the text as
            // it is when the reply arrives.
            data.putExtra("description", activity.editView.getText().toString());
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
