/*
 * Handles the reply to saving a contact remark. The loading view is hidden first. On error_code 0
 * the detail screen closes. Otherwise the server's message or the generic remark failure text is
 * shown. An empty body or a failed request also shows the failure text.
 */
package com.valnorix.circle.im.activity;

import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.json.JsonNode;

class RemarkCallback extends ResponseCallback<String> {
    
    private final ContactDetailActivity activity;
    private final LoadingView loadingDialog;

    RemarkCallback(ContactDetailActivity activity, LoadingView loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onSuccess(String data) {
        loadingDialog.hideStateView();
        // An empty body counts as a failure, while a body that parses to null shows nothing.
        if (!TextUtils.isEmpty(data)) {
            JsonNode json = activity.dataHelper.parse(data);
            if (json != null) {
                // Without error_code the reply is never treated as success, even with no message.
                if (json.has("error_code") && json.get("error_code").asInt() == 0) {
                    activity.finish();
                } else if (json.has("message")) {
                    String msg = json.get("message").asText();
                    CustomToast.makeToast(activity.getApplicationContext(), msg, 2000).show();
                } else {
                    CustomToast.makeToast(activity.getApplicationContext(), R.string.im_contactdetail_remark_failed, 2000).show();
                }
            }
        } else {
            CustomToast.makeToast(activity.getApplicationContext(), R.string.im_contactdetail_remark_failed, 2000).show();
        }
    }

    @Override
    public void onFailure(int code, String result, String msg) {
        loadingDialog.hideStateView();
        CustomToast.makeToast(activity.getApplicationContext(), R.string.im_contactdetail_remark_failed, 2000).show();
    }

}
