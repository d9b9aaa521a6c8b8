/*
 * Collects or confirms bank card details for a quick payment, a card binding or an authentication,
 * then requests an SMS code and submits the request to the wallet API. The intent extras read by
 * initData fix the card type (fastPayType) and the operation (operType), and initViews shows only
 * the fields that card type needs. The captcha button runs sendVerifyCode, which validates every
 * field except the code. The confirm button runs confirmPay, which also validates the code and
 * refuses to submit while tokenValue is empty. Package-private members such as tokenValue,
 * bankMobile, captchaButton, startCountDown, showBankCardError and unbindBankCard are left open to
 * the listener and callback classes that receive this activity.
 */
package com.valnorix.circle.purse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.dialog.MessageBoxDialog.MessageBoxBuilder;
import com.valnorix.circle.purse.api.WalletApi;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.CustomToast;
import com.squareup.picasso.Picasso;

/**
 * 快捷支付信息或绑卡信息填写界面
 */
public class MLSPayFastPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Public result code; nothing in this class reads it.
     */
    public static final int PAY_SUCCESS_CODE = 199;

    /**
     * Card-type codes carried in the fast_pay_type extra; there is no value 2. The bound types use
     * the stored card and its reserved phone, while the unbound types ask for holder details and a
     * phone number.
     */
    public static final int FASTPAY_TYPE_BINDED_DEPOSIT = 0;
    public static final int FASTPAY_TYPE_BINDED_CREDIT = 1;
    public static final int FASTPAY_TYPE_UNBINDED_DEPOSIT = 3;
    public static final int FASTPAY_TYPE_UNBINDED_CREDIT = 4;
    /**
     * Defaults to an unbound credit card, both before initData runs and when the extra is absent.
     */
    int fastPayType = FASTPAY_TYPE_UNBINDED_CREDIT;

    private String bankCode;
    String bankMobile;
    /**
     * Read from the bank_type extra only to build the display name, then overwritten in initData
     * with "1" for credit types or "0" for deposit types; the requests send the overwritten value.
     */
    private String bankType;

    /**
     * Holds the same "r" extra as rParam; only rParam is sent with the confirm request.
     */
    String rValue;
    /**
     * 付款金额
     */
    String amount;
    /**
     * getStringExtra returns null for a missing extra, so these "" initial values hold only when
     * the intent is null.
     */
    String payIdValue = "",
            boundCardIdValue = "";
    /**
     * When true, the holder name and ID number come from the card_holder and identity_id extras
     * and are shown read-only instead of typed.
     */
    private boolean autonymFlag = false;
    private String cardHolderValue = "";
    private String identityIdValue = "";
    private String pmCode;
    private String passwordValue = "";
    String tokenValue = "";

    private String bankDisplayName;
    private String bankIconUrl;
    private String bankNo;
    /**
     * Preferred over bankNo as the card number sent to the API when it is non-empty, with its
     * spaces removed first.
     */
    private String bankNoEnc;

    private String rechargeAmount;
    private String payAmount;

    String orderId;
    private String remark;

    private String rParam;

    private CountDownTimer captchaTimer;
    private WalletApi paymentApi;

    /**
     * 2 means pay authentication, 3 means bind card and 4 means withdrawal authentication; any
     * other value gets the plain checkout title and sends no confirm request. Defaults to 4 when
     * the extra is missing.
     */
    int operType;

    private View orderInfoLayout;
    private TextView totalPriceText;
    private TextView remarkText;
    private TextView bankNameText;
    private ImageView bankIconView;
    private TextView bankNumText;
    private View bankPhoneLayout;
    private TextView bankPhoneText;
    private View bankUsernameLayout;
    private EditText bankUsernameInput;
    private TextView bankUsernameText;
    private View bankUserIdLayout;
    private EditText bankUserIdInput;
    private TextView bankUserIdText;
    private View safeCodeLayout;
    private EditText safeCodeInput;
    private View periodLayout;
    private EditText periodInput;
    private View phoneLayout;
    private EditText phoneInput;
    private EditText verifyCodeInput;
    TextView captchaButton;

    private TextView bottomTipsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first because initViews reads fastPayType, operType and autonymFlag to
        // decide what to show.
        initData();
        initViews();

        // 进入这个界面，直接获取验证码
        if (fastPayType == FASTPAY_TYPE_BINDED_DEPOSIT) {
            sendVerifyCode();
        }
    }

    /**
     * 初始化页面传递数据
     */
    protected void initData() {
        Intent intent = getIntent();
        // With no intent, every field keeps its initial value.
        if (intent != null) {
            fastPayType = intent.getIntExtra("fast_pay_type", FASTPAY_TYPE_UNBINDED_CREDIT);
            operType = intent.getIntExtra("oper_type", 4);
            autonymFlag = intent.getBooleanExtra("is_autonym", false);

            cardHolderValue = intent.getStringExtra("card_holder");

            identityIdValue = intent.getStringExtra("identity_id");

            pmCode = intent.getStringExtra("pm_code");
            payIdValue = intent.getStringExtra("pay_id");

            passwordValue = intent.getStringExtra("password");

            rechargeAmount = intent.getStringExtra("recharge_amount");
            payAmount = intent.getStringExtra("pay_amount");

            bankType = intent.getStringExtra("bank_type");
            String bankName = intent.getStringExtra("bank_name");
            if (bankType != null) {
                // For example, bank_type "1" with bank_name "ABC" gives "ABC-信用卡" (credit card),
                // and any other non-null type gives the 储蓄卡 (debit card) suffix. When bank_type is
                // null, bankDisplayName stays null.
                bankDisplayName = bankType.equals("1") ? (bankName + "-信用卡") : (bankName + "-储蓄卡");
            }
            bankIconUrl = intent.getStringExtra("bank_icon");
            bankMobile = intent.getStringExtra("bank_mobile");
            bankNo = intent.getStringExtra("bank_no");
            bankNoEnc = intent.getStringExtra("bank_no_enc");


            bankCode = intent.getStringExtra("bank_code");
            boundCardIdValue = intent.getStringExtra("bound_card_id");
            // Chained assignment, so both fields end up with the same value.
            rValue = rParam = intent.getStringExtra("r");

            orderId = intent.getStringExtra("order_id");
            remark = intent.getStringExtra("remark");
        }

        // From here on, bankType follows fastPayType rather than the extra. For example, type 3
        // gives "0" and type 4 gives "1".
        bankType = "0";
        switch (fastPayType) {
            case 1:
            case 4:
                bankType = "1";
                break;
            case 0:
            case 3:
            default:
                bankType = "0";
                break;
        }

        // The payment amount is kept in amount; rechargeAmount is read but not used elsewhere in
        // this class.
        amount = payAmount;
        paymentApi = new WalletApi(this);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // The layout must be set before any findViewById call below, including the lookups in
        // initTitle.
        setContentView(R.layout.order_fastpay_layout);
        enableFocusCheck();
        initTitle();
        
        // 获取视图对象
        orderInfoLayout = findViewById(R.id.order_fastpay_orderinfo_layout);
        totalPriceText = (TextView) findViewById(R.id.order_fastpay_totalprice);
        remarkText = (TextView) findViewById(R.id.oder_fastpay_remark);
        bankNameText = (TextView) findViewById(R.id.order_fastpay_bankname);
        bankIconView = (ImageView) findViewById(R.id.order_fastpay_bankicon);
        bankNumText = (TextView) findViewById(R.id.order_fastpay_banknum_text);
        bankPhoneLayout = findViewById(R.id.order_fastpay_bankphone_layout);
        bankPhoneText = (TextView) findViewById(R.id.order_fastpay_bankphone);
        bankUsernameLayout = findViewById(R.id.order_fastpay_bankusername_layout);
        bankUsernameInput = (EditText) findViewById(R.id.order_fastpay_bankusername_input);
        bankUsernameText = (TextView) findViewById(R.id.order_fastpay_bankusername_text);
        bankUserIdLayout = findViewById(R.id.order_fastpay_bankuserid_layout);
        bankUserIdInput = (EditText) findViewById(R.id.order_fastpay_bankuserid_input);
        bankUserIdText = (TextView) findViewById(R.id.order_fastpay_bankuserid_text);
        safeCodeLayout = findViewById(R.id.order_fastpay_banksafecode_layout);
        safeCodeInput = (EditText) findViewById(R.id.order_fastpay_banksafecode_input);
        periodLayout = findViewById(R.id.order_fastpay_bankperiod_layout);
        periodInput = (EditText) findViewById(R.id.order_fastpay_bankperiod_input);
        phoneLayout = findViewById(R.id.order_fastpay_phone_layout);
        phoneInput = (EditText) findViewById(R.id.order_fastpay_phone_input);
        verifyCodeInput = (EditText) findViewById(R.id.order_fastpay_verifycode_input);
        captchaButton = (TextView) findViewById(R.id.order_fastpay_captcha_btn);
        bottomTipsText = (TextView) findViewById(R.id.order_fastpay_bottom_tips);

        // 根据支付类型显示视图
        updateViewsByType();
        updateRemarkAndTips();

        // 填入UI数据
        populateBankInfo();
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        TextView titleText = (TextView) findViewById(R.id.title);
        TextView confirmButton = (TextView) findViewById(R.id.order_fastpay_confirm_btn);
        // Sets only the title and the confirm button label. The default case leaves the confirm
        // label as the layout defines it.
        switch (operType) {
            case 2:// 支付认证
                titleText.setText(R.string.order_fastpay_title_autonym);
                confirmButton.setText("提交认证");
                break;
            case 3:// 绑定银行卡
                titleText.setText(R.string.order_fastpay_title_bind);
                confirmButton.setText("确认绑定");
                break;
            case 4:// 提现认证
                titleText.setText(R.string.order_fastpay_title_withdraw);
                confirmButton.setText("确认绑定");
                break;
            default:
                titleText.setText(R.string.pay_checkout_title);
                break;
        }
    }

    /**
     * 根据支付类型显示视图
     */
    private void updateViewsByType() {
        // Bound types hide the holder fields and the phone input and show the reserved phone. The
        // credit types add the CVV field, and an unbound credit card also adds the expiry date. A
        // type outside the four constants leaves the layout's own visibility.
        switch (fastPayType) {
            case FASTPAY_TYPE_BINDED_DEPOSIT:// 绑定的储蓄卡
                showBankNumber(false);
                bankPhoneLayout.setVisibility(View.VISIBLE);
                bankUsernameLayout.setVisibility(View.GONE);
                bankUserIdLayout.setVisibility(View.GONE);
                safeCodeLayout.setVisibility(View.GONE);
                periodLayout.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                bottomTipsText.setVisibility(View.GONE);
                break;
            case FASTPAY_TYPE_BINDED_CREDIT:// 绑定的信用卡
                showBankNumber(false);
                bankPhoneLayout.setVisibility(View.VISIBLE);
                bankUsernameLayout.setVisibility(View.GONE);
                bankUserIdLayout.setVisibility(View.GONE);
                safeCodeLayout.setVisibility(View.VISIBLE);
                periodLayout.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                bottomTipsText.setVisibility(View.GONE);
                break;
            case FASTPAY_TYPE_UNBINDED_DEPOSIT:// 未绑定的储蓄卡
                showBankNumber(false);
                bankPhoneLayout.setVisibility(View.GONE);
                bankUsernameLayout.setVisibility(View.VISIBLE);
                bankUserIdLayout.setVisibility(View.VISIBLE);
                safeCodeLayout.setVisibility(View.GONE);
                periodLayout.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.VISIBLE);
                bottomTipsText.setVisibility(View.VISIBLE);

                updateUsernameViews();
                break;
            case FASTPAY_TYPE_UNBINDED_CREDIT:// 未绑定的信用卡
                showBankNumber(false);
                bankPhoneLayout.setVisibility(View.GONE);
                bankUsernameLayout.setVisibility(View.VISIBLE);
                bankUserIdLayout.setVisibility(View.VISIBLE);
                safeCodeLayout.setVisibility(View.VISIBLE);
                periodLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.VISIBLE);
                bottomTipsText.setVisibility(View.VISIBLE);

                updateUsernameViews();
                break;
        }
    }

    /**
     * 是否支持认证
     */
    private void updateUsernameViews() {
        // Shows either read-only text or the editable inputs, never both. validateInputs skips the
        // name and ID checks when autonymFlag is set.
        if (autonymFlag) {
            bankUsernameText.setVisibility(View.VISIBLE);
            bankUserIdText.setVisibility(View.VISIBLE);

            bankUsernameInput.setVisibility(View.GONE);
            bankUserIdInput.setVisibility(View.GONE);

            bankUsernameText.setText(cardHolderValue);
            bankUserIdText.setText(identityIdValue);
        } else {
            bankUsernameText.setVisibility(View.GONE);
            bankUserIdText.setVisibility(View.GONE);

            bankUsernameInput.setVisibility(View.VISIBLE);
            bankUserIdInput.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新顶部授信提示信息和底部小贴士
     */
    private void updateRemarkAndTips() {
        // Cases 2, 3 and 4 hide the order summary and show the remark only when it is non-empty.
        // Other operations keep the layout as inflated.
        switch (operType) {
            case 2:// 支付认证
                orderInfoLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(remark)) {
                    remarkText.setVisibility(View.VISIBLE);
                    remarkText.setText(remark);// 授信提示
                }

                bottomTipsText.setText(R.string.order_fastpay_bankinfo_bottom_tips_default);

                break;
            case 3:// 绑定银行卡
            case 4:// 提现认证
                orderInfoLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(remark)) {
                    remarkText.setVisibility(View.VISIBLE);
                    remarkText.setText(remark);// 授信提示
                }

                bottomTipsText.setText(R.string.order_fastpay_bankinfo_bottom_tips_default);

                break;
            default:
                break;
        }
    }

    /**
     * 显示银行卡号
     */
    private void showBankNumber(boolean show) {
        bankNumText.setVisibility(View.VISIBLE);
    }

    /**
     * 填入银行相关UI数据 每次必须更新
     */
    private void populateBankInfo() {
        // 填入银行卡名和卡号
        bankNameText.setText(bankDisplayName);
        // An empty card number leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(bankNo)) {
            bankNumText.setText(bankNo);
        }
        // 填入银行卡标志
        Picasso.with(this).load(bankIconUrl).into(bankIconView);

        //  填入银行卡预留手机号
        if (!TextUtils.isEmpty(bankMobile)) {
            bankPhoneText.setText(bankMobile);
        }

        captchaButton.setOnClickListener(this);// 重新获取验证码
        findViewById(R.id.order_fastpay_confirm_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    /**
     * 验证填写信息，弹框提示
     */
    private boolean validateInputs(boolean isConfirmPay) {
        // 确认按钮点击后或者重新获取验证码
        boolean isInputsValid = false;
        // The checks chain with &&, so they stop at the first empty field, and that field alone
        // gets the focus and a toast. For example, an unbound credit card without autonym and with
        // an empty CVV shows only the CVV tip and never checks the expiry date. An unknown type
        // returns false.
        switch (fastPayType) {
            case MLSPayFastPayActivity.FASTPAY_TYPE_BINDED_DEPOSIT:
                // When requesting a code (isConfirmPay false), a bound debit card needs no input
                // at all.
                if (!isConfirmPay || checkNotEmpty(verifyCodeInput, R.string.order_fastpay_bankinfo_emptytips_verifycode)) {
                    isInputsValid = true;
                }
                break;
            case MLSPayFastPayActivity.FASTPAY_TYPE_BINDED_CREDIT:
                if (checkNotEmpty(safeCodeInput, R.string.order_fastpay_bankinfo_emptytips_safecode) &&
                        (!isConfirmPay || checkNotEmpty(verifyCodeInput, R.string.order_fastpay_bankinfo_emptytips_verifycode))) {
                    isInputsValid = true;
                }
                break;
            case MLSPayFastPayActivity.FASTPAY_TYPE_UNBINDED_DEPOSIT:
                // With autonym, the name and ID come from the extras, so only the phone number
                // (plus the code when confirming) is required.
                if (autonymFlag) {
                    if (checkNotEmpty(phoneInput, R.string.order_fastpay_bankinfo_emptytips_phone) &&
                            (!isConfirmPay || checkNotEmpty(verifyCodeInput, R.string.order_fastpay_bankinfo_emptytips_verifycode))) {
                        isInputsValid = true;
                    }
                } else {
                    if (checkNotEmpty(bankUsernameInput, R.string.order_fastpay_bankinfo_emptytips_username) &&
                            checkNotEmpty(bankUserIdInput, R.string.order_fastpay_bankinfo_emptytips_userid) &&
                            checkNotEmpty(phoneInput, R.string.order_fastpay_bankinfo_emptytips_phone) &&
                            (!isConfirmPay || checkNotEmpty(verifyCodeInput, R.string.order_fastpay_bankinfo_emptytips_verifycode))) {
                        isInputsValid = true;
                    }
                }
                break;
            case MLSPayFastPayActivity.FASTPAY_TYPE_UNBINDED_CREDIT:
                // Same split as the unbound debit case, with the CVV and expiry date also required
                // for a credit card.
                if (autonymFlag) {
                    if (checkNotEmpty(safeCodeInput, R.string.order_fastpay_bankinfo_emptytips_safecode) &&
                            checkNotEmpty(periodInput, R.string.order_fastpay_bankinfo_emptytips_period) &&
                            checkNotEmpty(phoneInput, R.string.order_fastpay_bankinfo_emptytips_phone) &&
                            (!isConfirmPay || checkNotEmpty(verifyCodeInput, R.string.order_fastpay_bankinfo_emptytips_verifycode))) {
                        isInputsValid = true;
                    }
                } else {
                    if (checkNotEmpty(bankUsernameInput, R.string.order_fastpay_bankinfo_emptytips_username) &&
                            checkNotEmpty(bankUserIdInput, R.string.order_fastpay_bankinfo_emptytips_userid) &&
                            checkNotEmpty(safeCodeInput, R.string.order_fastpay_bankinfo_emptytips_safecode) &&
                            checkNotEmpty(periodInput, R.string.order_fastpay_bankinfo_emptytips_period) &&
                            checkNotEmpty(phoneInput, R.string.order_fastpay_bankinfo_emptytips_phone) &&
                            (!isConfirmPay || checkNotEmpty(verifyCodeInput, R.string.order_fastpay_bankinfo_emptytips_verifycode))) {
                        isInputsValid = true;
                    }
                }
                break;
            default:
                break;
        }
        return isInputsValid;
    }

    /**
     * 通用检查函数，检查不能为空
     */
    private boolean checkNotEmpty(EditText editText, int errorTipsId) {
        // Focuses the empty field, hides the keyboard and shows the given tip, passing 4000 as the
        // toast duration. The false result makes the caller's && chain stop.
        if (TextUtils.isEmpty(editText.getText().toString())) {
            editText.requestFocus();
            DensityUtil.hideKeyboard(this, editText);
            CustomToast.makeToast(
                    this, errorTipsId, 4000).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. back_btn closes the screen without any confirmation, while cancel
        // asks first through showCancelDialog.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.cancel:
                showCancelDialog();
                break;
            case R.id.order_fastpay_safecode_icon:// 信用卡CVV码按钮
                showTipsDialog(R.drawable.fastpay_card_back, R.string.order_fastpay_bankinfo_banktips_cvv);
                break;
            case R.id.order_fastpay_bankperiod_icon:// 信用卡有效期按钮
                showTipsDialog(R.drawable.fastpay_card_face, R.string.order_fastpay_bankinfo_banktips_period);
                break;
            case R.id.order_fastpay_captcha_btn:// 获取验证码按钮
                sendVerifyCode();
                break;
            case R.id.order_fastpay_confirm_btn:// 确认按钮
                confirmPay();
                break;
        }
    }

    /**
     * 支付信息面板，显示卡背面后三位和卡正面有效期
     */
    private void showTipsDialog(int imageId, int msgId) {
        // The tip layout is inflated with no parent and used as the dialog's custom view. Its own
        // button dismisses the dialog through DialogDismissClickListener.
        View tipsButtonView = getLayoutInflater().inflate(R.layout.order_fastpay_banktips_layout, null);
        ImageView tipImage = (ImageView) tipsButtonView.findViewById(R.id.img);
        TextView tipText = (TextView) tipsButtonView.findViewById(R.id.tips);

        tipImage.setImageResource(imageId);
        tipText.setText(msgId);

        MessageBoxBuilder builder = new MessageBoxBuilder(
                MLSPayFastPayActivity.this, 0).setCustomView(tipsButtonView);
        MessageBoxDialog dialog = builder.create();

        tipsButtonView.findViewById(R.id.btn).setOnClickListener(
                new DialogDismissClickListener(MLSPayFastPayActivity.this, dialog));

        dialog.show();
    }

    /**
     * 获取验证码请求
     */
    private void sendVerifyCode() {
        // Validates without the verification code, since the code is what this request asks the
        // server to send.
        if (validateInputs(false)) {
            PayCallback clearPasswordCallback = new PayCallback(this);

            String safecode = safeCodeInput.getText().toString();
            String bankholderId = bankUserIdInput.getText().toString();
            String bankUserName = bankUsernameInput.getText().toString();
            String bankNumber = bankNo;
            // The encrypted number wins when present. For example, "6222 0000 1111" is sent as
            // "622200001111".
            if (!TextUtils.isEmpty(bankNoEnc)) {
                bankNumber = bankNoEnc.replace(" ", "");//银行卡号，去掉中间的空格
            }
            String isAuth = autonymFlag ? "1" : "0";
            String operTypeSend = "";
            // This mapping is not the one confirmPay uses: here 2 gives "2", 3 gives "1" and 4
            // gives "3", and anything else sends "".
            switch (operType) {
                case 2:// 支付认证
                    operTypeSend = "2";
                    break;
                case 3:// 绑定银行卡
                    operTypeSend = "1";
                    break;
                case 4:// 提现
                    operTypeSend = "3";
                    break;
                default:
                    break;
            }
            // The bound types send only the bound card id, plus the CVV for credit. The unbound
            // types send the full holder, phone and card details. An unknown type sends nothing
            // and shows no progress dialog.
            switch (fastPayType) {
                case FASTPAY_TYPE_BINDED_DEPOSIT:
                    showValnorixDialog();
                    paymentApi.quickPayGetVcodeSimple(payIdValue, bankCode,
                            "", boundCardIdValue, operTypeSend, clearPasswordCallback);
                    break;
                case FASTPAY_TYPE_BINDED_CREDIT:
                    showValnorixDialog();
                    paymentApi.quickPayGetVcodeSimple(payIdValue, bankCode,
                            safecode, boundCardIdValue, operTypeSend, clearPasswordCallback);
                    break;
                case FASTPAY_TYPE_UNBINDED_DEPOSIT:
                    showValnorixDialog();
                    // The typed phone replaces bankMobile, so a later confirmPay sends the same
                    // number.
                    bankMobile = phoneInput.getText().toString();
                    paymentApi.quickPayGetVcode(payIdValue, bankCode,
                            bankUserName, bankMobile, bankType, "0",
                            bankholderId, "", "",
                            bankNumber, "", isAuth, operTypeSend, clearPasswordCallback);
                    break;
                case FASTPAY_TYPE_UNBINDED_CREDIT:
                    String datePeriod = periodInput.getText().toString();
                    bankMobile = phoneInput.getText().toString();
                    showValnorixDialog();
                    paymentApi.quickPayGetVcode(payIdValue, bankCode,
                            bankUserName, bankMobile, bankType, "0",
                            bankholderId, datePeriod, safecode,
                            bankNumber, "", isAuth, operTypeSend, clearPasswordCallback);
                    break;
            }
        }
    }

    /**
     * 弹出银行卡错误弹窗
     */
    void showBankCardError(String boundBankId) {
        // Offers two ways out of a card error. The negative button unbinds the given card through
        // ConfirmClickListener, and the positive one leaves through ExitClickListener.
        MessageBoxBuilder messageBoxBuilder = new MessageBoxBuilder(this, 2);
        messageBoxBuilder.setMessage(R.string.pay_bankcard_error, R.style.MessageBoxMessageStyle)
                .setNegativeButton(R.string.pay_bankcard_error_unband, R.style.CancelButtonStyle,
                        0, new ConfirmClickListener(this, boundBankId));
        messageBoxBuilder.setPositiveButton(R.string.pay_bankcard_error_go_purse, R.style.DoneButtonStyle,
                0, new ExitClickListener(this));
        messageBoxBuilder.create().show();
    }

    /**
     * 获取解除绑定请求
     */
    void unbindBankCard(String boundBankId) {
        // The progress dialog is shown before the request. UnbindBankCallback2 receives this
        // activity to handle the result.
        showValnorixDialog();
        paymentApi.unbindCard(boundBankId, new UnbindBankCallback2(this));
    }

    /**
     * 取消点击面板
     */
    private void showCancelDialog() {
        MessageBoxBuilder builder = new MessageBoxBuilder(
                MLSPayFastPayActivity.this, 2);
        int msgId;
        int confirmId;
        int dismissId;
        // Only the bind-card operation (3) gets the binding wording; every other operation uses
        // the payment cancel texts.
        switch (operType) {
            case 3:// 绑定银行卡
                msgId = R.string.order_fastpay_bind_cancel_msg;
                confirmId = R.string.order_fastpay_bind_cancel_btn_confirm;
                dismissId = R.string.order_fastpay_bind_cancel_btn_dismiss;
                break;
            default:
                msgId = R.string.order_fastpay_cancel_msg;
                confirmId = R.string.order_fastpay_cancel_btn_confirm;
                dismissId = R.string.order_fastpay_cancel_btn_dismiss;
                break;
        }
        builder.setMessage(msgId, R.style.MessageBoxMessageStyle)
                .setNegativeButton(dismissId, R.style.CancelButtonStyle,
                        0, new DismissClickListener(this));
        builder.setPositiveButton(confirmId, R.style.DoneButtonStyle,
                0, new OperTypeClickListener(this));
        builder.create().show();
    }

    /**
     * 验证码倒计时开启
     */
    final void startCountDown() {
        // Moves the focus to the code field and disables the captcha button. The timer then runs
        // for 60000 ms with a tick every 1000 ms, and CaptchaCountDownTimer holds this activity.
        verifyCodeInput.requestFocus();
        captchaButton.setEnabled(false);
        captchaTimer = new CaptchaCountDownTimer(this, 60000L, 1000L);
        captchaTimer.start();
    }

    /**
     * 快捷信息填写，确认支付点击
     */
    private void confirmPay() {
        // Unlike sendVerifyCode, this validates the verification code too. It then requires
        // tokenValue, which this class never assigns beyond its empty start.
        if (validateInputs(true)) {
            if (TextUtils.isEmpty(tokenValue)) {
                CustomToast.makeToast(
                        MLSPayFastPayActivity.this, R.string.order_fastpay_bankinfo_nulltoken, 4000).show();
                return;
            }

            BankInfoCallback bankInfoCallback = new BankInfoCallback(this);

            final String vcode = verifyCodeInput.getText().toString();
            String safecode = safeCodeInput.getText().toString();
            // bankMobile is replaced by the phone input for every card type, including the bound
            // ones where that input is hidden.
            bankMobile = phoneInput.getText().toString();
            // With autonym, the ID is sent empty and the holder name comes from the card_holder
            // extra, not from the hidden inputs.
            final String bankholderId = autonymFlag ? "" : bankUserIdInput.getText().toString();
            final String bankUserName = autonymFlag ? cardHolderValue : bankUsernameInput.getText().toString();
            String bankNumber = bankNo;
            if (!TextUtils.isEmpty(bankNoEnc)) {
                bankNumber = bankNoEnc.replace(" ", "");//银行卡号，去掉中间的空格
            }

            // operTypeSend is only a gate: it is non-zero for operations 2, 3 and 4, and only then
            // is a request sent. operTypeSendDay carries "2" for pay authentication and "1" for
            // binding or withdrawal authentication.
            int operTypeSend = 0;
            String operTypeSendDay = "";
            switch (operType) {
                case 2:// 支付认证
                    operTypeSend = 1;
                    operTypeSendDay = "2";
                    break;
                case 3:// 绑定银行卡
                case 4:// 提现认证
                    operTypeSend = 1;
                    operTypeSendDay = "1";
                    break;
                default:
                    break;
            }
            String isAuth = autonymFlag ? "1" : "0";
            switch (fastPayType) {
                // The bound types use the simple request with the bound card id, and the debit
                // variant sends an empty CVV.
                case FASTPAY_TYPE_BINDED_DEPOSIT:
                    showValnorixDialog();
                    if (operTypeSend != 0) {
                        paymentApi.quickPayUserBusinessSimple(payIdValue, passwordValue, pmCode,
                                bankCode, "", boundCardIdValue, operTypeSendDay,
                                tokenValue, vcode, rParam, bankInfoCallback);
                    }
                    break;
                case FASTPAY_TYPE_BINDED_CREDIT:
                    showValnorixDialog();
                    if (operTypeSend != 0) {
                        paymentApi.quickPayUserBusinessSimple(payIdValue, passwordValue, pmCode,
                                bankCode, safecode, boundCardIdValue, operTypeSendDay,
                                tokenValue, vcode, rParam, bankInfoCallback);
                    }
                    break;
                // A debit card sends empty expiry and CVV values. The credit case below reads both
                // from the inputs.
                case FASTPAY_TYPE_UNBINDED_DEPOSIT:
                    showValnorixDialog();
                    if (operTypeSend != 0) {
                        paymentApi.quickPayUserBusiness(payIdValue, passwordValue, pmCode,
                                bankCode, bankUserName, bankMobile,
                                bankType, "0", bankholderId,
                                "", "", bankNumber,
                                boundCardIdValue, isAuth, operTypeSendDay, tokenValue, vcode, rParam, bankInfoCallback);
                    }
                    break;
                case FASTPAY_TYPE_UNBINDED_CREDIT:
                    String datePeriod = periodInput.getText().toString();
                    showValnorixDialog();
                    if (operTypeSend != 0) {
                        paymentApi.quickPayUserBusiness(payIdValue, passwordValue, pmCode,
                                bankCode, bankUserName, bankMobile,
                                bankType, "0", bankholderId,
                                datePeriod, safecode, bankNumber,
                                boundCardIdValue, isAuth, operTypeSendDay, tokenValue, vcode, rParam, bankInfoCallback);
                    }
                    break;
            }
        }
    }
}
