/*
 * Shows a withdrawal summary built only from intent extras, then asks the server to carry the
 * withdrawal out when next is tapped. initViews copies nine string extras into fields and views
 * and loads the bank logo with Picasso. onClick sends parentKey, the withdrawBalance string as the
 * amount, and boundCardId to directWithdraw, and VerifyWithdrawCallback handles the reply.
 */
package com.valnorix.circle.purse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.purse.api.WalletApi;
import com.valnorix.circle.views.CustomTextView;
import com.squareup.picasso.Picasso;

public class MLSPayVerifyWithdrawActivity extends BaseActivity implements View.OnClickListener {
    private String parentKey;
    private String bankImage;
    private String bankName;
    private String accountBalance;
    private String withdrawBalance;
    private String cardName;
    private String cardTypeName;
    private String longCardNo;
    private String boundCardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_withdraw_layout);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        bankImage = getIntent().getStringExtra("bankimg");
        bankName = getIntent().getStringExtra("bankname");
        longCardNo = getIntent().getStringExtra("longcardno");
        boundCardId = getIntent().getStringExtra("boundcardid");
        withdrawBalance = getIntent().getStringExtra("withdrawBalance");
        accountBalance = getIntent().getStringExtra("accountbalance");
        cardName = getIntent().getStringExtra("cardName");
        cardTypeName = getIntent().getStringExtra("cardtype_name");
        // The "r" extra is kept only so it can be passed on to directWithdraw.
        parentKey = getIntent().getStringExtra("r");

        CustomTextView tv_my_balance = (CustomTextView) findViewById(R.id.my_balance);
        CustomTextView tv_withdraw_balance = (CustomTextView) findViewById(R.id.withdraw_balance);
        CustomTextView tv_bankcard_name = (CustomTextView) findViewById(R.id.bank_card_name);
        CustomTextView tv_longcardno = (CustomTextView) findViewById(R.id.withdraw_card_number);
        CustomTextView tv_bankname_cardtype = (CustomTextView) findViewById(R.id.bank_name);
        ImageView iv_bankimg = (ImageView) findViewById(R.id.bank_image);

        Picasso.with(this).load(bankImage).into(iv_bankimg);
        tv_my_balance.setText(accountBalance);
        tv_longcardno.setText(longCardNo);
        // The bank name and card type text are joined with no separator between them.
        tv_bankname_cardtype.setText(bankName+cardTypeName);
        tv_bankcard_name.setText(cardName);
        tv_withdraw_balance.setText(withdrawBalance);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // The progress dialog appears before the request goes out; nothing in this class
                // hides it again.
                showValnorixDialog();
                // The amount sent is the same withdrawBalance string shown on screen, unchanged. A
                // new WalletApi is created for each tap.
                new WalletApi(this).directWithdraw(this, parentKey, withdrawBalance, boundCardId, new VerifyWithdrawCallback(this));
                break;

            case R.id.back_btn:
                finish();
                break;
        }
    }
}
