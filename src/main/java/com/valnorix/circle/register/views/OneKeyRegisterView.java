/*
 * Drives one-tap registration from a text view used as a button: after the user confirms, it asks
 * the server for a code and an operator number, texts the code from the phone, counts down, and
 * polls for the register result once the SMS is reported sent. Helper classes in this package read
 * and write its package-private fields directly. A disabled view means a flow is running, and
 * setting canRetry to true stops any further polling.
 */
package com.valnorix.circle.register.views;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.telephony.SmsManager;
import android.util.AttributeSet;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.AccountApi;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.profile.activity.BindAccountActivity;
import com.valnorix.circle.views.CustomTextView;

public class OneKeyRegisterView extends CustomTextView {

    /**
     * Failure reports carry status -1 with a null phone and message unless a server profile reply
     * supplied them.
     */
    public interface RegisterListener {
        public void onRegisterSuccess();

        public void onRegisterFailed(int status, String phone, String message);
    }

    RegisterListener listener;
    private CountDownTimer countDownTimer;
    String countdownFormat;
    /**
     * Once true, getRegisterResult returns at once; it is set when the flow ends and cleared at
     * each new start.
     */
    boolean canRetry = false;
    String initialText;
    String finishText;
    /**
     * Built on the first start call and then kept, so only that call shows the confirmation dialog
     * and later calls go straight to sending.
     */
    private MessageBoxDialog dialog;

    private String account;
    private String verifyCode;
    private String phone;
    private String registerType;

    private BroadcastReceiver smsSentReceiver;

    public OneKeyRegisterView(Context context) {
        super(context);
    }

    public OneKeyRegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OneKeyRegisterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOneKeyRegisterListener(RegisterListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the phone number that is passed to both the SMS request and the register request.
     */
    public void setR(String phone) {
        this.phone = phone;
    }

    /**
     * The dialog's accept button calls this again with the same arguments; that pass saves the
     * texts and the type, disables the view so callbacks see a running flow, and requests the SMS
     * info.
     */
    public void startOneKeyRegister(String finishText, String countdownFormat, String initialText, String registerType) {

        // the first call only asks the user for confirmation
        if (dialog == null) {
            String msg = getContext().getString(R.string.register_onekey_register_warning);
            int negative = R.string.register_onekey_register_refuse;
            if (getContext() instanceof BindAccountActivity) {
                msg = getContext().getString(R.string.register_onekey_verify_warning);
                negative = R.string.register_onekey_register_skip;
            }

            dialog = new MessageBoxDialog.MessageBoxBuilder(getContext(), 2)
                    .setMessage(msg, R.style.MessageBoxMessageStyle)
                    .setPositiveButton(R.string.register_onekey_register_accept, R.style.DoneButtonStyle,
                            R.drawable.btn_positive_bg, new RegisterConfirmListener(this, finishText, countdownFormat, initialText, registerType))
                    .setNegativeButton(negative, R.style.CancelButtonStyle,
                            R.drawable.btn_negative_bg, new SkipClickListener(this))
                    .create();
            dialog.show();
            return;
        }
        canRetry = false;
        this.registerType = registerType;
        this.initialText = initialText;
        this.countdownFormat = countdownFormat;
        this.finishText = finishText;
        setEnabled(false);
        getSMSInfo();
    }

    /**
     * timeout is in seconds: 60 gives a 60000 ms timer that ticks each second, and any earlier
     * timer is cancelled first so two never run.
     */
    void startCountdown(int timeout) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        int timer = timeout * 1000;
        countDownTimer = new SmsCountdownTimer(this, timer, 1000);
        countDownTimer.start();
    }

    /**
     * Ends the flow: stops the countdown, sets canRetry so queued polls do nothing, and re-enables
     * the view.
     */
    public void resetSendButton(String text) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        canRetry = true;
        setEnabled(true);
        setText(text);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the registration made on attach; the reset stops polling once the view leaves the
        // window.
        getContext().unregisterReceiver(smsSentReceiver);
        resetSendButton(initialText);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        smsSentReceiver = new SmsSentReceiver(this);
        getContext().registerReceiver(smsSentReceiver, new IntentFilter("SENT_SMS_ACTION"));
    }

    /**
     * Texts the code to the operator number; the sent broadcast then reaches SmsSentReceiver,
     * which starts polling when sending succeeded.
     */
    final void sendSms(String opTel, String code) {
        SmsManager smsManager = SmsManager.getDefault();
        Intent sentIntent = new Intent("SENT_SMS_ACTION");
        PendingIntent sentPI = PendingIntent.getBroadcast(getContext(), 0, sentIntent, 0);

        Intent deliveryIntent = new Intent("DELIVERED_SMS_ACTION");
        PendingIntent deliveryPI = PendingIntent.getBroadcast(getContext(), 0, deliveryIntent, 0);

        smsManager.sendTextMessage(opTel, null, code, sentPI, deliveryPI);
    }


    private void getSMSInfo() {
        ((BaseActivity) getContext()).showValnorixDialog();
        AccountApi.getInstance().sendOneClickSms((Activity) getContext(), registerType, phone, new SmsCodeCallback(this));
    }

    final void getRegisterResult() {
        if (canRetry) {
            return;
        }
        // A registerType of conn_reg sets the isLogin flag passed to oneClickRegister.
        boolean isLogin = "conn_reg".equals(registerType);
        AccountApi.getInstance().oneClickRegister((Activity) getContext(), isLogin, account, verifyCode, phone, new RegisterResultCallback(this));
    }

}
