/*
 * Turns the report request result into user feedback. Code 0 shows a success toast and closes the
 * report screen. Any other code, or a failed request, shows a failure toast. A null result shows
 * nothing.
 */
package com.valnorix.circle.im.activity;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.im.model.StatusCodeModel;
import com.valnorix.circle.views.CustomToast;

class ReportCallback extends ResponseCallback<StatusCodeModel> {

    private final ReportActivty activity;

    ReportCallback(ReportActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(StatusCodeModel data) {
        if (data != null) {
            if (data.code == 0) {
                CustomToast.makeToast(activity, "您已成功举报该用户", 2000).show();
                activity.finish();
            } else {
                CustomToast.makeToast(activity, "举报失败", 2000).show();
            }
        }
    }

    @Override
    public void onFailure(int code, StatusCodeModel status, String msg) {
        CustomToast.makeToast(activity, "举报失败", 2000).show();
    }

}
