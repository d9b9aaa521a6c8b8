/*
 * Receives the wallet status that MyShopActivity.checkPurse requested and hands it, with the
 * carried type, to handlePurseResult. A failure only shows the serverbusy toast.
 */
package com.valnorix.circle.shop.activity;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.purse.model.PayStatusResponse;
import com.valnorix.circle.views.CustomToast;

class PurseCheckCallback extends ApiClient.ResponseCallback<PayStatusResponse> {
    final MyShopActivity activity;
    final int type;

    PurseCheckCallback(MyShopActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onSuccess(PayStatusResponse data) {
        // The reply is cached only for a fully set-up wallet: code 0, with isBindMobile and
        // isSetPayPsd both 1.
        if (data != null && data.data != null && data.data.code == 0 && data.data.info != null && data.data.info.isBindMobile == 1 && data.data.info.isSetPayPsd == 1) {
            activity.purseInfo = data;
        }
        // Any code 0 reply goes on even with null info, and then handlePurseResult only sets FROM.
        // Nonzero codes are dropped without a message.
        if (data != null && data.data != null && data.data.code == 0) {
            activity.handlePurseResult(data.data.info, type);
        }
    }

    @Override
    public void onFailure(int statusCode, PayStatusResponse errorBody,String failUrl) {
        CustomToast.makeToast(activity, R.string.serverbusy, 2000).show();
    }
}
