/*
 * Binds a mobile number to the account. The number is checked for 11 characters, a captcha is
 * requested through the shared account API, and the number plus the typed captcha are then
 * submitted for binding. Each response goes to a callback object built with this activity, and
 * startCountDown and bindDone are package-visible, so those callbacks can reach them. Unless
 * bindDone is true when the activity is destroyed, the stored login data is wiped and the
 * logged-in flag is set false.
 */
package com.valnorix.circle.profile.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.AccountApi;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.DeletableEditText;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 手机号码输入编辑框
     */
    private DeletableEditText phoneEdit;

    /**
     * 验证码输入编辑框
     */
    private DeletableEditText captchaEdit;

    /**
     * 获取验证码按钮控件
     */
    TextView captchaButton;

    /**
     * 验证码倒计时
     */
    private CountDownTimer countDownTimer;

    /**
     * 手机号码
     */
    String phoneNumber;

    /**
     * 会话令牌
     */
    private String sessionToken;

    /**
     * 绑定成功
     */
    boolean bindDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFocusCheck();
        
        // Both extras are read before initViews runs, and getStringExtra returns null for any key
        // the intent does not carry.
        if (getIntent() != null) {
            openStatus = getIntent().getStringExtra("openstatus");
            circleImage = getIntent().getStringExtra("circle_img");
        }
        
        initViews();
    }
    

    /**
     * 初始化控件
     */
    private void initViews() {
        // The layout is inflated here, ahead of the three lookups; findViewById called before
        // setContentView would return null.
        setContentView(R.layout.bind_phone_layout);
        phoneEdit = (DeletableEditText) findViewById(R.id.mlspay_phonebind_edit_phonenum);
        captchaEdit = (DeletableEditText) findViewById(R.id.mlspay_phonebind_edit_captcha);
        captchaButton = (TextView) findViewById(R.id.mlspay_phonebind_btn_captcha);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mlspay_phonebind_btn_captcha:
                sendCaptcha();
                break;
            case R.id.mlspay_phone_bind_btn_submit:
                submitBind();
                break;
            
        }
    }

    /**
     * 发送手机验证码
     */
    private void sendCaptcha() {
        // The number is read again from the field on each tap and overwrites phoneNumber. The
        // request is sent only when isValidPhone passes, and sessionToken is passed exactly as the
        // field holds it.
        phoneNumber = phoneEdit.getText().toString();
        if (isValidPhone(phoneNumber)) {
            AccountApi.getInstance().sendBindMobileCaptcha(this, phoneNumber, sessionToken, new BindAccountCallback(this));
        }
    }

    /**
     * 开始倒计时
     */
    final void startCountDown() {
        // The button is disabled before the timer starts. 60000 ms in 1000 ms steps gives a
        // 60-second countdown with about 60 ticks.
        captchaButton.setEnabled(false);
        countDownTimer = new AuthCodeCountDown(this, 60000, 1000);
        countDownTimer.start();
    }

    String openStatus;
    String circleImage;

    /**
     * 提交绑定手机
     */
    private void submitBind() {
        phoneNumber = phoneEdit.getText().toString();
        if (isValidPhone(phoneNumber)) {
            String captcha = captchaEdit.getText().toString();
            // An empty captcha only shows a toast. A bad number has already shown its own toast
            // inside isValidPhone, so each tap shows at most one message.
            if (TextUtils.isEmpty(captcha)) {
                CustomToast.makeToast(this, R.string.pay_phonebind_captcha_null_tips, 2000)
                    .show();
            } else {
                AccountApi.getInstance().bindMobile(this, phoneNumber, captcha, sessionToken, 
                        new BindAccountSuccessCallback(this));
                
            }
        }
    }
    
    /**
     * An empty string is written for the avatar but null for the token, nickname and user id, and
     * the logged-in flag is set false.
     */
    private void clearAccountInfo() {
        AppPrefs.setAvatar(this, "");
        AppPrefs.setAccessToken(this.getApplicationContext(), null);
        AppPrefs.setNickname(this, null);
        AppPrefs.setUserId(this, null);
        AppPrefs.setLoggedIn(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // bindDone starts false, so the account data is cleared on any exit unless it was set to
        // true before destruction.
        if (!bindDone) {
            clearAccountInfo();
        }
    }

    /**
     * 判断手机号码是否有效
     * @param phoneNumber
     *            手机号码
     * @return 手机号码是否有效
     */
    private boolean isValidPhone(String phoneNumber) {
        boolean isValidPhone = false;
        if (TextUtils.isEmpty(phoneNumber)) {
            CustomToast.makeToast(this, R.string.pay_phonebind_phonenum_null_tips, 2000).show();
        } else {
            // Only the length is checked, so any 11-character string passes, for example
            // "1380000000a", while a 10-digit number gets the length toast.
            if (phoneNumber.length() != 11) {
                CustomToast.makeToast(this, R.string.pay_phonebind_phonenum_length_tips, 2000)
                    .show();
            } else {
                isValidPhone = true;
            }
        }
        return isValidPhone;
    }
    
}
