/*
 * Handles the bank card list reply for MyBankListActivity. View changes are handed to runnables
 * posted with runOnUiThread: UpdateBankListRunnable on success, ShowRefreshRunnable on failure.
 */
package com.valnorix.circle.purse.activity;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.purse.model.BankCardListResponse;

class BankListCallback extends 
    ResponseCallback<BankCardListResponse> 
{
    final MyBankListActivity activity;

    BankListCallback(MyBankListActivity mblr) 
    {
        this.activity = mblr;
    }

    @Override
    public void onFailure(int code, BankCardListResponse result, String msg)
    {
        activity.dismissDialog();
        // Message 401 is sent on every failure, before the list check below.
        activity.handler.sendEmptyMessage(401);
        // The refresh view is only shown when nothing has been loaded yet, so a failed reload
        // keeps an existing list on screen.
        if (activity.bankList == null || activity.bankList.size() == 0) 
        {
            activity.runOnUiThread(new ShowRefreshRunnable(this));
        }
    }

    @Override
    public void onSuccess(BankCardListResponse result) 
    {
        activity.dismissDialog();
        if (result != null) 
        {
            // result.result is stored as parentKey even if UpdateBankListRunnable later rejects
            // the list data.
            activity.parentKey = result.result;
            activity.runOnUiThread(new UpdateBankListRunnable(this, result));
        }
    }
}
