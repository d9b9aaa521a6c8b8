/*
 * Row click handler for MyBankListActivity. Each click opens a new UnbundlingDialog and wires its
 * unbind action to a BankDeleteCallback holding the clicked position, so the card id is only
 * looked up once the user confirms.
 */
package com.valnorix.circle.purse.activity;

import android.view.View;
import android.widget.AdapterView;

import com.valnorix.circle.R;
import com.valnorix.circle.purse.dialog.UnbundlingDialog;

/**
 * 点击银行卡的操作逻辑
 */
class BankItemClickListener implements AdapterView.OnItemClickListener 
{
    final MyBankListActivity activity;

    BankItemClickListener(MyBankListActivity mbc) 
    {
        this.activity = mbc;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) 
    {
        final UnbundlingDialog dialog = new UnbundlingDialog(activity, R.style.Theme_at_her);
        dialog.setUnbundlingListener(new BankDeleteCallback(this, dialog, position));
        dialog.show();
    }
}
