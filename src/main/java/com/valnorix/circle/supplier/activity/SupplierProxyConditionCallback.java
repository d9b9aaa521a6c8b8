/*
 * Fills the proxy condition screen from the account list reply. Each entry's level decides which
 * of three discount values it sets, and its type sets the condition type, which then decides the
 * checked radio button. The three discount inputs are then looked up in the current layout and
 * filled. A failure only closes the dialog and shows the server message when there is one.
 */
package com.valnorix.circle.supplier.activity;

import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.supplier.model.AccountListResponse;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.DeletableEditText;

class SupplierProxyConditionCallback extends ApiClient.ResponseCallback<AccountListResponse> {
    SupplierProxyConditionCallback(SupplierProxyConditionActivity supplierProxyConditionActivity) {
        this.activity = supplierProxyConditionActivity;
    }

    @Override
    public void onFailure(int i, AccountListResponse accountListResponse, String str) {
        this.activity.dismissDialog();
        if (accountListResponse != null && !TextUtils.isEmpty(accountListResponse.message)) {
            CustomToast.makeToast(this.activity, accountListResponse.message, 2000).show();
        }
    }

    @Override
    public void onSuccess(AccountListResponse accountListResponse) {
        this.activity.dismissDialog();
        // A reply with no data closes the dialog and leaves the form untouched.
        if (accountListResponse != null && accountListResponse.data != null) {
            for (AccountListResponse.AccountInfo accountInfo : accountListResponse.data) {
                // Levels other than 1 to 3 set no discount. A repeated level keeps the later
                // entry's value; for example, two level 2 entries leave the second one's account
                // in level2Discount.
                if (Integer.parseInt(accountInfo.level) == 1) {
                    this.activity.level1Discount = accountInfo.account;
                }
                if (Integer.parseInt(accountInfo.level) == 2) {
                    this.activity.level2Discount = accountInfo.account;
                }
                if (Integer.parseInt(accountInfo.level) == 3) {
                    this.activity.level3Discount = accountInfo.account;
                }
                // Each entry overwrites the type, so the last entry decides the condition type.
                this.activity.conditionType = Integer.parseInt(accountInfo.type);
            }
            // Type 1 selects the order count option; any other value selects the order total
            // option.
            this.activity.conditionGroup.check(this.activity.conditionType == 1 ? R.id.rb_order_num : R.id.rb_order_total);
            if (this.activity.conditionType == 1) {
                this.activity.orderNumRadio.setChecked(true);
            } else {
                this.activity.orderTotalRadio.setChecked(true);
            }
            // The inputs are looked up in currentLayout when the reply arrives, so they belong to
            // whichever layout is current at that moment.
            this.activity.proxy1stInput = (DeletableEditText) this.activity.currentLayout.findViewById(R.id.proxy_1st);
            this.activity.proxy2ndInput = (DeletableEditText) this.activity.currentLayout.findViewById(R.id.proxy_2nd);
            this.activity.proxy3rdInput = (DeletableEditText) this.activity.currentLayout.findViewById(R.id.proxy_3rd);
            this.activity.proxy1stInput.setText(this.activity.level1Discount);
            this.activity.proxy2ndInput.setText(this.activity.level2Discount);
            this.activity.proxy3rdInput.setText(this.activity.level3Discount);
        }
    }

    final SupplierProxyConditionActivity activity;
}
