/*
 * Handles a tap on one bound-card row by opening MLSPayVerifyWithdrawActivity with that card's
 * details and the adapter's account name, balances and real name as extras. It reads the adapter
 * fields at click time, so values set on the adapter after the row was bound are still sent.
 */
package com.valnorix.circle.purse.bank;

import android.content.Intent;
import android.view.View;

import com.valnorix.circle.purse.activity.MLSPayVerifyWithdrawActivity;
import com.valnorix.circle.purse.model.QuickBindResponse;
import com.valnorix.circle.util.JsonUtil;

/**
 * 点击银行卡跳到提现界面
 */
class BankItemClickListener implements View.OnClickListener {
    final WithdrawBankListAdapter adapter;
    final QuickBindResponse.QuickBankCard bankItem;

    BankItemClickListener(WithdrawBankListAdapter adapter, QuickBindResponse.QuickBankCard bankItem) {
        this.adapter = adapter;
        this.bankItem = bankItem;
    }

    @Override
    public void onClick(View v) {
        // The adapter may hold the application context. Starting an activity from a non-activity
        // context needs FLAG_ACTIVITY_NEW_TASK, which is set below.
        Intent i = new Intent(adapter.context,
                MLSPayVerifyWithdrawActivity.class);
        // cardType holds JSON text, and only its "name" field is forwarded.
        i.putExtra("cardtype_name", JsonUtil.getString(JsonUtil.parseJson(bankItem.cardType), "name"));
        i.putExtra("bankimg", bankItem.bankImg);
        i.putExtra("bankname", bankItem.bankName);
        i.putExtra("longcardno", bankItem.longCardNo);
        i.putExtra("boundcardid", bankItem.boundCardId);
        i.putExtra("cardName", adapter.cardName);
        i.putExtra("accountbalance", adapter.accountBalance);
        i.putExtra("withdrawBalance", adapter.withdrawBalance);
        i.putExtra("r", adapter.realName);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(i);
    }
}
