/*
 * Handles a pay-status check for a picked upload position. A failure toasts the server-busy
 * string. A reply whose data code is 0 goes to handlePick with its info and the position.
 */
package com.valnorix.circle.weiquan.fragment;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.purse.model.PayStatusResponse;
import com.valnorix.circle.views.CustomToast;

class UploadSelectCallback extends ResponseCallback<PayStatusResponse> {
    final CircleUploadSelectFragment uploadFragment;
    final int position;

    UploadSelectCallback(CircleUploadSelectFragment outer, int pos) {
        uploadFragment = outer;
        position = pos;
    }

    @Override
    public void onFailure(int errorId, PayStatusResponse errorData, String msgPrompt) {
        CustomToast.makeToast(uploadFragment.getActivity(), R.string.serverbusy, 2000).show();
    }

    @Override
    public void onSuccess(PayStatusResponse data) {
        if (data != null && data.data != null && data.data.code == 0 && data.data.info != null) {
            // The reply is also kept as pickResult, but only when info exists and both
            // isBindMobile and isSetPayPsd are 1; handlePick still runs when info is null.
            if (data.data.info.isBindMobile == 1 && data.data.info.isSetPayPsd == 1) {
                uploadFragment.pickResult = data;
            }
        }
        if (data != null && data.data != null && data.data.code == 0) {
            uploadFragment.handlePick(data.data.info, position);
        }
    }
}
