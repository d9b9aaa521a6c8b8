/*
 * Reports the outcome of unbinding one card in MyBankListActivity. It shows a success toast and
 * removes the card locally, or shows the server's message, or shows a generic failure toast.
 */
package com.valnorix.circle.purse.activity;

import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.purse.model.PayResultResponse;
import com.valnorix.circle.views.CustomToast;

/**
 * 解绑银行卡api的回调
 */
class UnbindBankCallback extends 
    ResponseCallback<PayResultResponse> 
{
    final MyBankListActivity activity;
    /**
     * Card id sent with the request; on success RefreshAfterUnbindRunnable removes this id from
     * the list.
     */
    final String bankId;

    UnbindBankCallback(MyBankListActivity activity, String bankId) 
    {
        this.activity = activity;
        this.bankId = bankId;
    }

    @Override
    public void onFailure(int code, PayResultResponse result, String msg) 
    {
        // A failure sends message 401 to the activity's handler and shows no toast.
        activity.handler.sendEmptyMessage(401);
        activity.dismissDialog();
    }

    @Override
    public void onSuccess(PayResultResponse result) 
    {
        activity.dismissDialog();
        if (null != result && null != result.data) 
        {
            // Only code 0 together with status 1 counts as unbound; the card is then removed
            // locally instead of the list being reloaded.
            if (result.data.code == 0 && result.data.status == 1) 
            {
                CustomToast.makeToast(activity, R.string.
                    person_bank_unbundling_success, 2000).show();
                activity.runOnUiThread(new RefreshAfterUnbindRunnable(this));
                return;
            } else if (!TextUtils.isEmpty(result.data.message)) 
            {
                // A non-empty server message takes the place of the generic failure text.
                CustomToast.makeToast(activity, result.data.message, 2000)
                      .show();
                return;
            }
        }
        // Reached for a null reply, a null data field, or a rejected reply with an empty message.
        CustomToast.makeToast(activity, R.string.
            person_bank_unbundling_fail, 2000).show();
    }
}
