package com.valnorix.circle.purse.activity;

import android.view.View;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.purse.model.ConfirmationResponse;

/**
 * 获取商家开通打款信息的回调
 */
class PurseStatusCallback extends ResponseCallback<ConfirmationResponse> {
    final ProfilePurseActivity activity;

    PurseStatusCallback(ProfilePurseActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFailure(int status, ConfirmationResponse result, String msg) {
        activity.dismissDialog();
    }

    @Override
    public void onSuccess(ConfirmationResponse result) {
        activity.dismissDialog();
        // The bottom prompt is hidden only when code and status are both 0; any other reply shows
        // it, including one without data or info.
        if(null != result && null != result.data && null != result.data.info
                && result.data.code == 0 && result.data.info.status == 0){
            activity.promptBottomLayout.setVisibility(View.GONE);
        }else {
            activity.promptBottomLayout.setVisibility(View.VISIBLE);
        }
    }
}
