/*
 * Fills MLSPayBankListActivity with the user's quick-bind cards. After closing the loading dialog
 * it checks the reply. It then either shows the card list together with the add button, or shows
 * the empty layout without the add button.
 */
package com.valnorix.circle.purse.activity;

import android.view.View;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.purse.model.QuickBindResponse;
import com.valnorix.circle.views.CustomToast;

class PayBankCardsCallback extends ResponseCallback<QuickBindResponse> {

    final MLSPayBankListActivity activity;

    PayBankCardsCallback(MLSPayBankListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int status, QuickBindResponse result, String msg) {
        activity.dismissDialog();
    }

    @Override
    public void onSuccess(QuickBindResponse result) {
        activity.dismissDialog();

        // A reply missing code or message is ignored entirely, with no toast.
        if (null != result && null != result.code
                && null != result.message) {
            if (result.code.equals("000000")) {
                // A "000000" reply without info or quickList changes no view.
                if (null != result.info && null != result.info.quickList) {

                    // With cards, the adapter gets the whole info object plus result.result as the
                    // real name before being told to redraw.
                    if (result.info.quickList.size() > 0) {
                        activity.addButton.setVisibility(View.VISIBLE);
                        activity.emptyLayout.setVisibility(View.GONE);
                        activity.bankListView.setVisibility(View.VISIBLE);
                        activity.withdrawAdapter.setData(result.info);
                        activity.withdrawAdapter.setRealName(result.result);
                        activity.withdrawAdapter.notifyDataSetChanged();
                    } else {
                        activity.addButton.setVisibility(View.GONE);
                        activity.bankListView.setVisibility(View.GONE);
                        activity.emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Any code other than "000000" shows the server's message with duration 1000.
                CustomToast.makeToast(activity.getApplicationContext(),
                        result.message, 1000).show();
            }

        }
    }

}
