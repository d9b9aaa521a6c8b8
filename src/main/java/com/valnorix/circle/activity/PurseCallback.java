/*
 * Handles the wallet status reply for HomeActivity, closing the dialog first. A code-0 reply is
 * cached as purseInfo when both a pay password is set and a mobile is bound, and its info is then
 * passed with the request type to handleManageClick. Any failure shows the server-busy text.
 */
package com.valnorix.circle.activity;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient.ResponseCallback;
import com.valnorix.circle.purse.model.PayStatusResponse;
import com.valnorix.circle.views.CustomToast;

class PurseCallback extends ResponseCallback<PayStatusResponse> {

    final HomeActivity activity;
    final int requestType;

    PurseCallback(HomeActivity activity, int requestType) {
        this.activity = activity;
        this.requestType = requestType;
    }

    @Override
    public void onSuccess(PayStatusResponse envelope) {
        activity.dismissDialog();
        if (envelope != null && envelope.data != null && envelope.data.code == 0) {
            if (envelope.data.info != null && envelope.data.info.isSetPayPsd == 1
                    && envelope.data.info.isBindMobile == 1) {
                activity.purseInfo = envelope;
            }
        }
        if (envelope != null && envelope.data != null && envelope.data.code == 0) {
            if (envelope.data.info != null) {
                // Runs even when the two flags are not both 1, so handleManageClick receives the
                // info in every code-0 case that has info.
                activity.handleManageClick(envelope.data.info, requestType);
            }
        }
    }

    @Override
    public void onFailure(int errorCode, PayStatusResponse data, String msg) {
        activity.dismissDialog();
        CustomToast.makeToast(activity, R.string.serverbusy, 2000).show();
    }

}
