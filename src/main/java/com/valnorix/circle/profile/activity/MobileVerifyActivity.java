/*
 * Verifies a mobile number by SMS captcha. A number, which may be prefilled from the intent, gets
 * a captcha sent through the account API, and a second API call then checks the number together
 * with the typed captcha. While the activity is alive it is registered with SMSReceiver, and any
 * code it delivers is written into the captcha field. Responses go to callback objects built with
 * this activity; startCountDown is package-visible for them. The "r" extra is kept and sent as the
 * request source.
 */
package com.valnorix.circle.profile.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valnorix.circle.R;
import com.valnorix.circle.SMSReceiver;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.AccountApi;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.DeletableEditText;

public class MobileVerifyActivity extends BaseActivity implements
        View.OnClickListener, SMSReceiver.AuthCodeListener {
    EditText mobileEdit;
    private DeletableEditText captchaEdit;
    private String requestSource;
    
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // initViews runs before the source is read and the SMS listener is added, so the captcha
        // field already exists by the time a code can arrive.
        initViews();

        // 保存请求源
        requestSource = getIntent().getStringExtra("r");

        // 得到短信时获取验证码
        SMSReceiver.addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Matches the addListener call in onCreate, so a destroyed activity no longer stays
        // registered.
        SMSReceiver.removeListener(this);
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        // The prefilled number is set after CaptchaInputWatcher is attached, so setting it also
        // triggers the watcher.
        enableFocusCheck();
        setContentView(R.layout.mobileverify_view);

        mobileEdit = (EditText) findViewById(R.id.mobileverify_mobile);
        captchaEdit = (DeletableEditText) findViewById(R.id.mobileverify_captcha);
        mobileEdit.addTextChangedListener(new CaptchaInputWatcher(this));
        
        if (this.getIntent() != null) {
            String mobile = this.getIntent().getStringExtra("mobile");
            mobileEdit.setText(mobile);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.mobileverify_getcaptcha: // 获取验证码
            sendAuthCode(mobileEdit.getText().toString());
            break;

        case R.id.mobileverify_submit: // 提交验证
            submitVerification(mobileEdit.getText().toString(), captchaEdit
                    .getText().toString());
            break;
        }
    }

    /**
     * 发送验证码
     * 
     * @param mobile
     *            手机号码
     */
    private void sendAuthCode(String mobile) {
        // An empty number stops here with a toast, and nothing is sent.
        if (TextUtils.isEmpty(mobile)) {
            CustomToast.makeToast(this,
                    R.string.mobileverify_mobile_empty, 2000)
                    .show();
            return;
        }
        // The old captcha is cleared before the new request, so a stale code is not submitted
        // alongside it.
        captchaEdit.setText("");
        
        showValnorixDialog(getString(R.string.register_authcode));
        AccountApi.getInstance().sendFindPassCaptcha(this, mobile, requestSource, new MobileVerifyCodeCallback(this));
        
    }

    /**
     * 提交验证
     * 
     * @param mobile
     *            手机号码
     * @param captchar
     *            验证码
     */
    private void submitVerification(String mobile, String captchar) {
        // 手机号码为空时吐司提示
        if (TextUtils.isEmpty(mobile)) {
            CustomToast.makeToast(this,
                    R.string.mobileverify_mobile_empty, 2000)
                    .show();
            return;
        }
        // 验证码为空时吐司提示
        if (TextUtils.isEmpty(captchar)) {
            CustomToast.makeToast(this,
                    R.string.mobileverify_captcha_empty,
                    2000).show();
            return;
        }
        
        // Only emptiness is checked for both values; the dialog is shown before
        // validateFindPassCaptcha is called.
        showValnorixDialog(getString(R.string.mobileverify_btn_submiting));
        AccountApi.getInstance().validateFindPassCaptcha(this, mobile, captchar, new MobileVerifyRequestCallback(this));
    }

    /**
     * 开始倒计时
     */
    final void startCountDown() {
        // 设置验证码输入控件获取焦点
        captchaEdit.requestFocus();

        // The button is looked up on each call rather than kept in a field. It is disabled, then
        // handed to the timer with this activity; 60000 ms in 1000 ms steps gives about 60 ticks.
        CustomTextView getCaptchaButton = (CustomTextView) findViewById(R.id.mobileverify_getcaptcha);
        getCaptchaButton.setEnabled(false);

        countDownTimer = new CaptchaCountdownTimer(this, 60000, 1000,
                getCaptchaButton);
        countDownTimer.start();
    }

    /**
     * 获取到验证码自动写入到验证码输入框
     */
    @Override
    public void onReceiveAuthCode(String authCode) {
        // A code is written only while the field exists and is on screen, so a code that arrives
        // while the field is hidden is dropped. The cursor then moves to the end of the code;
        // after a 6-digit code it sits at position 6.
        if (captchaEdit != null && captchaEdit.isShown()) {
            captchaEdit.setText(authCode);
            CharSequence mEditable = captchaEdit.getText();
            if (mEditable instanceof Spannable) {
                Spannable mSpannable = (Spannable) mEditable;
                Selection.setSelection(mSpannable, mEditable.length());
            }
        }
    }

}
