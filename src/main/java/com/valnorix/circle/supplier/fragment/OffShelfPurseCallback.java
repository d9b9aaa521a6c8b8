/*
 * Receives the wallet status fetched by requestPurse and hands its info to the fragment's
 * handleGoodsAction, together with the action fixed when the request was made. A failed request
 * only shows the server-busy toast.
 */
package com.valnorix.circle.supplier.fragment;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.purse.model.PayStatusResponse;
import com.valnorix.circle.views.CustomToast;

class OffShelfPurseCallback extends ApiClient.ResponseCallback<PayStatusResponse> {
    final SupplierGoodsOffShelfFragment fragment;
    /**
     * Kept from the request so the asynchronous reply knows which step to run; handleGoodsAction
     * acts only on 0.
     */
    final int action;

    OffShelfPurseCallback(SupplierGoodsOffShelfFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onFailure(int resultCode, PayStatusResponse resposeData, String msg) {
        CustomToast.makeToast(fragment.getActivity(), R.string.serverbusy, 2000).show();
    }

    @Override
    public void onSuccess(PayStatusResponse data) {
        if (data != null && data.data != null && data.data.code == 0
                && data.data.info != null && data.data.info.isBindMobile == 1 && data.data.info.isSetPayPsd == 1) {
        }
        // Any status with code 0 goes on; a null info then does nothing in handleGoodsAction,
        // which checks the bound mobile, then the pay password.
        if (data != null && data.data != null && data.data.code == 0) {
            fragment.handleGoodsAction(data.data.info, action);
        }
    }
}
