/*
 * Last screen of a withdrawal. It shows the order number, amount, bank text and time passed in as
 * extras, and offers one button back to the purse. onKeyDown swallows every key. tv_next reopens
 * ProfilePurseActivity, returns RESULT_OK and finishes.
 */
package com.valnorix.circle.purse.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.views.CustomTextView;

public class MLSPayWithdrawResultActivity extends BaseActivity implements View.OnClickListener {
    private String parentKey;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_result_layout);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is never called, so the default key handling, back key included, does not run for
        // any key.
        return false;
    }

    @SuppressLint("NewApi")
    private void initViews(){
        String withdrawno = getIntent().getStringExtra("withdrawno");
        String bankname_cardtype = getIntent().getStringExtra("withdrawtype");
        String amount = getIntent().getStringExtra("amount");
        String withdrawTime = getIntent().getStringExtra("withdrawtime");
        // Kept only to hand back to the purse screen as its "r" extra.
        parentKey = getIntent().getStringExtra("r");

        findViewById(R.id.tv_next).setOnClickListener(this);
        CustomTextView tv_ordernumber = (CustomTextView) findViewById(R.id.withdraw_order_number);
        CustomTextView tv_withdrawmoney = (CustomTextView) findViewById(R.id.withdraw_money);
        CustomTextView tv_withdrawtype = (CustomTextView) findViewById(R.id.bank_name);
        CustomTextView tv_withdrawtime = (CustomTextView) findViewById(R.id.withdraw_time);

        tv_ordernumber.setText(withdrawno);
        tv_withdrawmoney.setText(amount);
        tv_withdrawtype.setText(bankname_cardtype);
        tv_withdrawtime.setText(withdrawTime);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // CLEAR_TOP brings an existing purse screen to the front and drops the screens
                // above it. The "r" key and the stored shop id are passed back so the purse can reload.
                Intent intent = new Intent(this, com.valnorix.circle.purse.activity.ProfilePurseActivity.class);
                intent.putExtra("r", parentKey);
                intent.putExtra("shop_id", com.valnorix.circle.AppPrefs.getShopId(this));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // The result is set before finish, so a caller that started this screen for a
                // result receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
