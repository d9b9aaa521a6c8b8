/*
 * Lets the user enter a withdrawal amount, checks it with the server, then confirms it with the
 * payment password. onCreate builds the views and at once requests withdrawal info with the "r"
 * extra through WithdrawInfoCallback. The next button validates and formats the typed amount, then
 * calls checkWithdraw with withdrawCardId. The password dialog, opened through the package-visible
 * showPasswordDialog, sends the password to validatePassword with the same "r" value, and
 * WithdrawVerifyCallback takes the result. Fields are package-visible so that the callback and
 * watcher classes can read and change them.
 */
package com.valnorix.circle.purse.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.purse.api.WalletApi;
import com.valnorix.circle.purse.dialog.PayPasswordDialog;
import com.valnorix.circle.util.AppUtils;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.DeletableEditText;

public class MLSPayWithdrawActivity extends BaseActivity implements View.OnClickListener, PayPasswordDialog.PasswordFinishListener {
    CustomTextView myBalanceView, withdrawBalanceView, tipsView;
    DeletableEditText withdrawMoneyInput;
    private PayPasswordDialog passwordDialog;
    /**
     * withdrawCardId is never assigned in this class; whatever it holds when next is tapped goes
     * to checkWithdraw.
     */
    String withdrawCardId, cardName, cardType, withdrawParam;
    String withdrawAmount;
    boolean canWithdraw = false;
    String lastAmount = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_withdraw_layout);
        initViews();
        getWithdrawBalance();
    }

    private void initViews() {
        enableFocusCheck();
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        tipsView = (CustomTextView) findViewById(R.id.tv_tips);
        myBalanceView = (CustomTextView) findViewById(R.id.my_balance);
        withdrawBalanceView = (CustomTextView) findViewById(R.id.withdraw_balance);
        withdrawMoneyInput = (DeletableEditText) findViewById(R.id.import_withdraw_money);
        cardName = getIntent().getStringExtra("name");
        withdrawParam = getIntent().getStringExtra("r");
        withdrawMoneyInput.addTextChangedListener(new AmountWatcher(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // This reads the raw text; an empty field is rejected before any parsing happens.
                withdrawAmount = withdrawMoneyInput.getText().toString();
                if (TextUtils.isEmpty(withdrawAmount)) {
                    CustomToast.makeToast(getApplicationContext(), "请输入提现金额", 1000).show();
                } else {
                    Double amountDouble = Double.parseDouble(withdrawAmount);
                    // Amounts below one cent are refused, e.g. 0.005 shows the minimum toast. 12.5
                    // passes and is formatted by AppUtils.formatPriceFixed before it is sent.
                    if (amountDouble < 0.01) {
                        CustomToast.makeToast(this, "提现金额需大于或等于0.01元",2000).show();
                    } else {
                        // The formatted string replaces the typed text in withdrawAmount, so the
                        // server receives the formatted value.
                        withdrawAmount = AppUtils.formatPriceFixed(amountDouble);
                        submitWithdraw();
                    }
                }
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }

    private void submitWithdraw() {
        showValnorixDialog();
        new WalletApi(this).checkWithdraw(this, withdrawCardId, withdrawAmount, new WithdrawCallback(this));
    }

    public void getWithdrawBalance() {
        showValnorixDialog();
        new WalletApi(this).getWithdrawBalance(this, withdrawParam, new WithdrawInfoCallback(this));
    }
    final void showPasswordDialog(){
        passwordDialog = new PayPasswordDialog(this, R.style.Theme_at_her);
        passwordDialog.setPasswordFinishListener(this);
        passwordDialog.show();
    }
    final void dismissPasswordDialog(){
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
    }
    @Override
    public void onPasswordFinish(String password) {
        submitWithPassword(password);
    }

    private void submitWithPassword(String password) {
        // The password is checked against withdrawParam, the same "r" value that loaded the
        // withdrawal info.
        new WalletApi(this).validatePassword(password, withdrawParam, new WithdrawVerifyCallback(this));
    }
}
