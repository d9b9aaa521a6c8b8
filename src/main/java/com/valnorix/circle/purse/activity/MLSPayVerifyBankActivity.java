/*
 * Collects a bank card number, has the server check it for one of three card operations, and
 * routes the result to the fast-pay screen, or first to a payment-password prompt. onCreate reads
 * a VerifyBankDataModel from the intent. operType 2 goes straight to the card-entry layout; other
 * types first ask the server for real-name status through VerifyBankCallback. The next button
 * sends the number through submitBankNo, and BankVerifyCallback passes the reply to
 * handleBankResult. That method either starts MLSPayFastPayActivity for a result or keeps the
 * built intent in pendingIntent and opens the password dialog. Package-visible fields and methods
 * are what those callback classes reach.
 */
package com.valnorix.circle.purse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.purse.api.WalletApi;
import com.valnorix.circle.purse.dialog.PayPasswordDialog;
import com.valnorix.circle.purse.model.PayResponse;
import com.valnorix.circle.purse.model.RealNameResponse;
import com.valnorix.circle.purse.model.VerifyBankDataModel;
import com.valnorix.circle.views.CustomToast;

public class MLSPayVerifyBankActivity extends BaseActivity implements View.OnClickListener, PayPasswordDialog.PasswordFinishListener {
    /**
     * onActivityResult reacts only to results that carry this request code, the one used for every
     * MLSPayFastPayActivity launch.
     */
    private static final int FAST_PAY_RESULT_REQUEST_CODE = 199;

    private WalletApi payService;
    EditText cardInput;
    String bankNoText = "";

    private VerifyBankDataModel dataModel;

    private PayPasswordDialog passwordDialog;

    private ViewStub autonymStub,unautonymStub;

    /**
     * Set only when the reply reports a real-name-verified user. handleBankResult copies its name
     * and identity number into the fast-pay intent for operType 3 and 4.
     */
    private RealNameResponse autonymInfo = null;

    /**
     * parentKey and sourceId both start as the model's parentKey. sourceId stays fixed and goes
     * with the real-name and card checks. parentKey is replaced by every card-check reply and is
     * then used for password validation and the "r" extra.
     */
    private String parentKey;
    String sourceId, cachedText, boundCardId;
    int bankStatus;
    /**
     * The fast-pay intent is held here until the password is entered. While it is set, the next
     * button only reopens the password dialog.
     */
    Intent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        readIntentData();
        setContentView(R.layout.activity_verify_bank);
        initTitle();
        // Type 2 skips the real-name lookup, so showBankLayout(null) always inflates the
        // unverified layout.
        if (2 == dataModel.operType) {
            showBankLayout(null);
        } else {
            loadVerifyInfo();
        }

    }

    private void initTitle() {
        TextView tv = (TextView)findViewById(R.id.tv_title);
        // 2: real-name verification, 3: bind card, 4: withdraw
        switch (dataModel.operType) {
            case 2:
                tv.setText(R.string.order_fastpay_title_autonym);
                break;
            case 3:
                tv.setText(R.string.order_fastpay_title_bind);
                break;
            case 4:
                tv.setText(R.string.order_fastpay_title_withdraw);
                break;
            default:
                tv.setText(R.string.pay_checkout_title);
                break;
        }
    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        dataModel = intent.getParcelableExtra("verify_bank_data_model");
        if (dataModel != null) {
            parentKey = sourceId = dataModel.parentKey;
        }
        payService = new WalletApi(this);
    }

    private void loadVerifyInfo() {
        // cardInput is assigned only in showBankLayout, so anything that touches it must run after
        // the layout has been shown.
        payService.isRealName(this, sourceId, new VerifyBankCallback(this));
    }
    void showBankLayout(RealNameResponse info){
        enableFocusCheck();
        autonymStub = (ViewStub) findViewById(R.id.vs_autonym_layout);
        unautonymStub = (ViewStub) findViewById(R.id.vs_unautonym_layout);
        // Each stub holds its own EditText with id et_recharge_money. The stub that gets inflated
        // decides which field findViewById returns.
        if (info != null && info.isRealNameVerified()) {
            autonymInfo = info;
            autonymStub.inflate();
            EditText view = (EditText) findViewById(R.id.et_recharge_money);
            cardInput = view;
            TextView name = (TextView) findViewById(R.id.verify_bank_username_text);
            name.setText(info.info.name);

        } else {
            unautonymStub.inflate();
            EditText view = (EditText) findViewById(R.id.et_recharge_money);
            cardInput = view;
        }
        bindListeners();
    }

    private void bindListeners() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.verify_tv_next).setOnClickListener(this);
        cardInput.requestFocus();
        cardInput.addTextChangedListener(new CardNumberWatcher(this));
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
        if (dataModel.operType != -1) {
            submitPayment(dataModel.operType, password);
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished fast-pay flow also closes this screen with RESULT_OK, passing the success up
        // to the caller. Any other result code leaves the screen open.
        if (requestCode == FAST_PAY_RESULT_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * type is ignored. The password is validated against the parentKey from the latest card-check
     * reply, and VerifyCallback handles the outcome.
     */
    private void submitPayment(int type, String password) {
        WalletApi paymentService = new WalletApi(this);
        paymentService.validatePassword(password, parentKey, new VerifyCallback(this));

    }

    private void submitBankNo(String bankNo) {
        showValnorixDialog();
        // The callback keeps the number as typed, spaces included, and later sends it on as
        // bank_no_enc. Only the copy sent to the server is stripped, e.g. "6222 0000" is checked
        // as "62220000".
        BankVerifyCallback bankCB = new BankVerifyCallback(this, bankNo);
        bankNo = bankNo.replaceAll(" ", "");
        // Maps operType to the server's card-check type: 2 to 2, 3 to 0, 4 to 1. Any other type
        // sends no request.
        switch (dataModel.operType) {
            case 2:
                payService.commonCheckCard(bankNo, 2, false, sourceId, bankCB);
                break;
            case 3:
                payService.commonCheckCard(bankNo, 0, false, sourceId, bankCB);
                break;
            case 4:
                payService.commonCheckCard(bankNo, 1, false, sourceId, bankCB);
                break;
        }
    }
    void handleBankResult(String bankNo, PayResponse response) {
        if ( response != null) {
            // Any non-null reply overwrites parentKey, even a failed one, because this runs before
            // success is checked.
            parentKey = response.result;

            if (response.isSuccess() && response.info != null) {
                Intent intent = new Intent(this, MLSPayFastPayActivity.class);
                int payType;
                boolean canAutonym = false;
                // bindStatus 1 gives payType 1 for bankType 1 and 0 otherwise. Any other
                // bindStatus gives 4 or 3 and adds the typed number, e.g. bankType 1 with
                // bindStatus 0 gives 4.
                if ( response.info.bindStatus == 1 ) {
                    payType = response.info.bankType==1?1:0;
                } else {
                    payType = response.info.bankType==1?4:3;
                    intent.putExtra("bank_no_enc", bankNo);
                }

                intent.putExtra("fast_pay_type", payType);
                // canAutonym becomes true only for operType 3 and 4, so identity extras are never
                // added for type 2.
                switch (dataModel.operType) {
                    case 2:
                        intent.putExtra("pay_amount", response.info.payAmount);
                        break;
                    case 3:
                        canAutonym = true;
                        intent.putExtra("pay_amount", response.info.payAmount);
                        break;
                    case 4:
                        canAutonym = true;
                        intent.putExtra("pay_amount", response.info.payAmount);
                        break;
                }

                if (autonymInfo != null && canAutonym) {
                    intent.putExtra("is_autonym", autonymInfo.isRealNameVerified());
                    if ( autonymInfo.info != null ) {
                        intent.putExtra("card_holder", autonymInfo.info.name);
                        intent.putExtra("identity_id", autonymInfo.info.identityNo);
                    }
                }
                intent.putExtra("pay_id", response.info.payId);
                intent.putExtra("bank_no", response.info.bankNo);
                intent.putExtra("bank_name", response.info.bankName);
                // bank_type travels as a String, unlike fast_pay_type and oper_type, so the
                // receiver must read it with getStringExtra.
                intent.putExtra("bank_type", response.info.bankType + "");
                intent.putExtra("bank_code", response.info.bankCode);
                intent.putExtra("bank_mobile", response.info.bankMobile);
                intent.putExtra("bank_icon", response.info.bankIcon);
                intent.putExtra("bound_card_id", response.info.boundCardId);
                intent.putExtra("remark", response.info.remark);
                intent.putExtra("oper_type", dataModel.operType);
                boundCardId = response.info.boundCardId;
                bankStatus = response.info.bindStatus;
                // With bindStatus 1, types 3 and 4 stop at a toast and open nothing. Other types
                // open fast pay only when payStatus is 1; otherwise nothing happens.
                if ( response.info.bindStatus == 1 ) {
                    if ( dataModel.operType == 3 || dataModel.operType == 4) {
                        CustomToast.makeToast(this, R.string.order_fastpay_bankinfo_verifybank_bind_tips, 2000).show();
                    } else if ( response.info.payStatus == 1 ) {
                        intent.putExtra("r", parentKey);
                        startActivityForResult(intent, FAST_PAY_RESULT_REQUEST_CODE);
                    }
                } else {
                    // With any other bindStatus, types 2, 3 and 4 need the password first and park
                    // the intent in pendingIntent. Other types start fast pay at once.
                    if ( dataModel.operType == 2
                            || dataModel.operType == 3
                            || dataModel.operType == 4 ) {
                        pendingIntent = intent;
                        showPasswordDialog();
                    } else {
                        intent.putExtra("r", parentKey);
                        startActivityForResult(intent, FAST_PAY_RESULT_REQUEST_CODE);
                    }

                }
            } else if(!TextUtils.isEmpty(response.message)) {
                // A failed reply shows the server message if there is one; with an empty message
                // nothing is shown.
                CustomToast.makeToast(this, response.message, 2000).show();
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_tv_next:
                // Once a card check has produced pendingIntent, the number in the field is not
                // checked again.
                if (pendingIntent != null) {
                    showPasswordDialog();
                    return;
                }
                String bankNo = cardInput.getText().toString().trim();
                if (TextUtils.isEmpty(bankNo)) {
                    CustomToast.makeToast(this, R.string.pay_verify_bank_empty, 2000).show();
                } else {
                    submitBankNo(bankNo);
                }

                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.text_surpport_bank_list:
                Intent intent = new Intent(this, MLSPayBankListActivity.class);
                // The bank list type follows operType and falls back to the pay list for anything
                // other than 2, 3 and 4.
                switch (dataModel.operType) {
                    case 2:
                        intent.putExtra("type", MLSPayBankListActivity.MlSPAYBANKLSIT_ISAUTONYM);
                        break;
                    case 3:
                        intent.putExtra("type", MLSPayBankListActivity.MlSPAYBANKLSIT_PAY);
                        break;
                    case 4:
                        intent.putExtra("type", MLSPayBankListActivity.MlSPAYBANKLSIT_WITHDRAW);
                        break;
                    default:
                        intent.putExtra("type", MLSPayBankListActivity.MlSPAYBANKLSIT_PAY);
                        break;
                }
                startActivity(intent);
                break;
        }

    }

}
