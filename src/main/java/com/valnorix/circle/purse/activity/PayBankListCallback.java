/*
 * Shows the supported banks in MLSPayBankListActivity. After closing the loading dialog, it checks
 * for a "000000" reply with at least one bank. Such a reply makes the list visible, hides the
 * empty layout and the add button, and hands the whole reply to payAdapter.
 */
package com.valnorix.circle.purse.activity;

import android.view.View;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.purse.model.SupportedBanksResponse;
import com.valnorix.circle.views.CustomToast;

class PayBankListCallback extends ResponseCallback<SupportedBanksResponse> {

    final MLSPayBankListActivity activity;

    PayBankListCallback(MLSPayBankListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int status, SupportedBanksResponse result, String msg) {
        activity.dismissDialog();
    }

    @Override
    public void onSuccess(SupportedBanksResponse result) {
        activity.dismissDialog();

        // Replies missing code or message are dropped without any feedback.
        if (null != result && null != result.code
                && null != result.message) {
            if (result.code.equals("000000")) {
                // An accepted reply with no banks leaves every view as it was;
                // PayBankCardsCallback, by contrast, switches to the empty layout.
                if (null != result.info && null != result.info.banks && result.info.banks.size() > 0) {
                    activity.bankListView.setVisibility(View.VISIBLE);
                    activity.emptyLayout.setVisibility(View.GONE);
                    activity.addButton.setVisibility(View.GONE);
                    activity.payAdapter.setModel(result);
                    activity.payAdapter.notifyDataSetChanged();
                }
            } else {
                CustomToast.makeToast(activity.getApplicationContext(),
                        "", 1000).show();
            }

        }
    }

}
