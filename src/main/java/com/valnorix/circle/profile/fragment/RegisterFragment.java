/*
 * Runs a phone registration screen with three panels: registerpanel0 for one-key sign-up,
 * registerpanel1 for phone, password and image captcha, and registerpanel2 for the SMS code.
 * Submitting the phone panel calls verifyRegister. A code request calls sendRegisterCaptcha with
 * the captcha text. Confirming the code calls register with the Wi-Fi MAC address. Package
 * callbacks receive this fragment to carry each step on. A finished registration broadcasts the
 * user_login action. The SMSReceiver listener and the countdown timer are released in onDestroy.
 * The back button and onBackPressed both step from the code panel to the phone panel, then to the
 * one-key panel if available, and otherwise close.
 */
package com.valnorix.circle.profile.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.circle.AppStateListener;
import com.valnorix.circle.R;
import com.valnorix.circle.SMSReceiver;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.AccountApi;
import com.valnorix.circle.api.NoticeApi;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.profile.data.ShopResponse;
import com.valnorix.circle.register.views.OneKeyRegisterView;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class RegisterFragment extends BaseFragment implements View.OnClickListener, SMSReceiver.AuthCodeListener,
        OneKeyRegisterView.RegisterListener {

    private EditText passwordInput;
    EditText phoneInput;
    private EditText authCodeInput;
    private EditText captchaInput;
    ImageView captchaImage;
    private CountDownTimer authCodeTimer;
    private String referrer;
    View rootView;
    List<ShopResponse.CircleInfo> accounts = new ArrayList<ShopResponse.CircleInfo>();
    /**
     * Read from the "toBuy" extra; when true, onRegisterSuccess skips
     * AppStateListener.markRegisterSuccess.
     */
    private boolean toBuy = false;
    public OneKeyRegisterView oneKeyView;
    /**
     * Set when a captcha fetch starts; loadCaptcha returns early while it is true.
     */
    boolean captchaLoading = false;
    /**
     * The elapsedRealtime reading from the latest onResume; it is monotonic, so it does not move
     * when the wall clock is changed.
     */
    long resumeTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        this.referrer = intent.getStringExtra("r");
        this.toBuy = intent.getBooleanExtra("toBuy", false);
        // Subscribes to SMS codes; onDestroy makes the matching removeListener call.
        SMSReceiver.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SMSReceiver.removeListener(this);
        // Cancelling stops the countdown from ticking on after the fragment is destroyed.
        if (authCodeTimer != null) {
            authCodeTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.register_view, container, false);
        this.initViews();
        return rootView;
    }

    private void initViews() {
        this.passwordInput = (EditText) rootView.findViewById(R.id.register_pwd);
        this.phoneInput = (EditText) rootView.findViewById(R.id.register_phone);
        this.authCodeInput = (EditText) rootView.findViewById(R.id.register_authcode);

        captchaInput = (EditText) rootView.findViewById(R.id.register_captcha_text);
        captchaImage = (ImageView) rootView.findViewById(R.id.register_captcha_pic);

        oneKeyView = (OneKeyRegisterView) rootView.findViewById(R.id.register_onekey);
        oneKeyView.setOneKeyRegisterListener(this);
        oneKeyView.setR(referrer);

        // Picks the first panel, then loads a captcha in either case.
        if (this.isOneKeyAvailable()) {
            showOneKeyPanel();
        } else {
            showPhonePanel();
        }

        loadCaptcha();
    }

    private void showOneKeyPanel() {
        rootView.findViewById(R.id.registerpanel0).setVisibility(View.VISIBLE);
        // Fades in only when the phone panel is currently shown. isShown is false until the view
        // is attached, so the first display from initViews does not animate.
        if (isOneKeyAvailable() && isPhonePanelShown()) {
            rootView.findViewById(R.id.registerpanel0).startAnimation(AnimationUtils
                    .loadAnimation(getActivity(), android.R.anim.fade_in));
        }
        rootView.findViewById(R.id.registerpanel1).setVisibility(View.GONE);
        rootView.findViewById(R.id.registerpanel2).setVisibility(View.GONE);
        oneKeyView.resetSendButton(getString(R.string.register_btn_onekey_register));
    }

    private void showPhonePanel() {
        // Resets the one-key button and stops any running code countdown, so the resend button is
        // not left counting while its panel is hidden.
        oneKeyView.resetSendButton(getString(R.string.register_btn_onekey_register));
        if (authCodeTimer != null) {
            authCodeTimer.cancel();
        }

        rootView.findViewById(R.id.registerpanel0).setVisibility(View.GONE);
        rootView.findViewById(R.id.registerpanel2).setVisibility(View.GONE);
        rootView.findViewById(R.id.registerpanel1).setVisibility(View.VISIBLE);
        // Both the fade-in and the "use one-key" link depend on one-key being available.
        if (isOneKeyAvailable()) {
            rootView.findViewById(R.id.registerpanel1).startAnimation(AnimationUtils
                    .loadAnimation(getActivity(), android.R.anim.fade_in));
        }
        if (isOneKeyAvailable()) {
            rootView.findViewById(R.id.register_useonekey).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.register_useonekey).setVisibility(View.GONE);
        }
    }

    /**
     * Moves to the SMS-code panel. It clears and focuses the code input, puts the phone number
     * into the label and disables the resend button. It then starts a 60 000 ms countdown that
     * ticks every 1 000 ms, which gives 60 ticks. authCodeTimer now points to this timer, so
     * showPhonePanel and onDestroy cancel it.
     */
    void showAuthCodeStage(String phone) {
        authCodeInput.setText("");
        authCodeInput.requestFocus();

        rootView.findViewById(R.id.registerpanel0).setVisibility(View.GONE);
        rootView.findViewById(R.id.registerpanel1).setVisibility(View.GONE);

        rootView.findViewById(R.id.registerpanel2).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.register_authphone)).setText(String
                .format(getString(R.string.register_authphone), phone));

        CustomTextView btnSendAuth = (CustomTextView) rootView
                .findViewById(R.id.register_btn_authcode);
        btnSendAuth.setEnabled(false);
        authCodeTimer = new AuthCodeCountDownTimer(this, 60000L, 1000L, btnSendAuth);
        authCodeTimer.start();
    }

    private boolean isPhonePanelShown() {
        // isShown is true only when the view and all its ancestors are visible and attached to a
        // window.
        return rootView.findViewById(R.id.registerpanel1).isShown();
    }

    private boolean isOneKeyPanelShown() {
        return rootView.findViewById(R.id.registerpanel0).isShown();
    }

    // One-key registration is always reported as unavailable.
    private boolean isOneKeyAvailable() {
        boolean airplaneMode;
        try {
            // A missing setting defaults to 0, which counts as airplane mode off; any exception is
            // printed and swallowed.
            airplaneMode = Settings.System.getInt(getActivity().getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) == 1;
            if (!airplaneMode) {
                TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(
                        Context.TELEPHONY_SERVICE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Back key, forwarded by LoginActivity while this page shows.
     */
    public void onBackPressed() {
        // On the one-key panel the activity closes. On the phone panel it goes to one-key if
        // available and otherwise closes. On the code panel it goes back to the phone panel.
        if (isOneKeyPanelShown()) {
            super.closeActivity();
        } else if (isPhonePanelShown()) {
            if (this.isOneKeyAvailable()) {
                showOneKeyPanel();
            } else {
                super.closeActivity();
            }
        } else {
            showPhonePanel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            if (isOneKeyPanelShown()) {
                getActivity().finish();
            } else if (isPhonePanelShown()) {
                if (this.isOneKeyAvailable()) {
                    showOneKeyPanel();
                } else {
                    getActivity().finish();
                }
            } else {
                this.showPhonePanel();
            }
        } else if (v.getId() == R.id.btn_ok) {
            // The same OK button does two things. On the phone panel it starts verification. On
            // the code panel it needs a non-empty code and then registers.
            if (isPhonePanelShown()) {
                submitPhoneRegister();
                return;
            }
            // The phone and password are read from the phone panel's fields, which keep their text
            // while hidden.
            String password = this.passwordInput.getText().toString();
            String phone = this.phoneInput.getText().toString();
            String authcode = this.authCodeInput.getText().toString();
            if (TextUtils.isEmpty(authcode)) {
                CustomToast.makeToast(getActivity(), R.string.register_authcode_empty,
                        2000).show();
            } else {
                this.register(password, phone, authcode);
            }
        } else if (v.getId() == R.id.register_btn_authcode) {
            String phone = this.phoneInput.getText().toString();
            // Requesting a new code uses the phone field together with the current captcha text.
            this.requestAuthCode(phone);
        } else if (v.getId() == R.id.register_usephone) {
            showPhonePanel();
        } else if (v.getId() == R.id.register_onekey) {
            oneKeyView.startOneKeyRegister(getString(R.string.register_btn_onekey_register),
                    getString(R.string.register_btn_onekey_registering),
                    getString(R.string.register_btn_onekey_register), "reg");
        } else if (v.getId() == R.id.register_useonekey) {
            showOneKeyPanel();
        } else if (v.getId() == R.id.register_captcha_pic) {
            // The old captcha answer is cleared because a new image is about to load.
            captchaInput.setText("");
            loadCaptcha();
        }
    }

    private void loadCaptcha() {
        // Skips the load while another fetch is running, or when the activity is gone or
        // finishing.
        if (captchaLoading || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        captchaLoading = true;
        // Every load writes to the same file in the cache directory, replacing the previous image.
        String fileFolder = getActivity().getCacheDir() + "/";
        String fileName = "captcha.jpg";
        String file = fileFolder + fileName;
        AccountApi.getInstance().fetchCaptcha(getActivity(), new CaptchaImageCallback(RegisterFragment.this), file);
    }

    private void submitPhoneRegister() {
        String password = passwordInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String captcha = captchaInput.getText().toString();
        // Checks run in order: phone, password, password length, then captcha. For example,
        // "12345" fails the length check and "123456" passes it. An empty captcha shows the
        // auth-code-empty message.
        if (TextUtils.isEmpty(phone)) {
            CustomToast.makeToast(getActivity(), R.string.register_mobile_empty, 2000).show();
        } else if (TextUtils.isEmpty(password)) {
            CustomToast.makeToast(getActivity(), R.string.register_password_empty, 2000).show();
        } else if (password.length() < 6) {
            CustomToast.makeToast(getActivity(), R.string.register_password_short, 2000).show();
        } else if (TextUtils.isEmpty(captcha)) {
            CustomToast.makeToast(getActivity(), R.string.register_authcode_empty, 2000).show();
        } else {
            ((BaseActivity) getActivity()).showValnorixDialog(getString(R.string.register_verify));
            // RegisterVerifyCallback is given the phone number along with the fragment.
            AccountApi.getInstance().verifyRegister(getActivity(), phone, password, referrer, new RegisterVerifyCallback(this, phone));
        }
    }

    void requestAuthCode(String phone) {
        // The old code and phone label are cleared before the progress dialog appears.
        authCodeInput.setText("");
        ((TextView) rootView.findViewById(R.id.register_authphone)).setText("");
        ((BaseActivity) getActivity()).showValnorixDialog(getString(R.string.register_authcode));
        String captcha = captchaInput.getText().toString();
        AccountApi.getInstance().sendRegisterCaptcha(getActivity(), phone, captcha, new AuthCodeCallback(this, phone));
    }

    private void register(String password, String phone, String authCode) {
        // Uses the MAC address of the current Wi-Fi connection, or an empty string when there is
        // no connection info or the MAC is null, so the value passed on is never null.
        WifiManager wifiMan = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        String mac = "";
        if (wifiInfo != null) {
            mac = wifiInfo.getMacAddress();
        }
        if (mac == null) {
            mac = "";
        }
        ((BaseActivity) getActivity()).showValnorixDialog(getString(R.string.register_commit));
        AccountApi.getInstance().register(getActivity(), phone, password, authCode, mac, new RegisterCallback(this));
    }

    final void fetchUserInfo() {
        ((BaseActivity) getActivity()).showValnorixDialog(getString(R.string.get_user_base_info));
        // RegisterLoginCallback receives the user info.
        NoticeApi.getInstance().getUserInfo(getActivity(), new RegisterLoginCallback(this));
    }

    @Override
    public void onRegisterFailed(int errno, String account, String message) {
        // errno 4 shows the message as a toast if there is one. errno 3 offers to log in or
        // recover the password for the account. Any other errno offers phone registration or a
        // one-key retry.
        if (errno == 4) {
            if (!TextUtils.isEmpty(message)) {
                CustomToast.makeToast(getActivity(), message, 2000).show();
            }
        } else if (errno == 3) {
            MessageBoxDialog.MessageBoxBuilder builder = new MessageBoxDialog.MessageBoxBuilder(getActivity(), 2);
            builder.setTitle(R.string.register_onekey_register_fail_title1, R.style.MessageBoxTitleStyle);
            builder.setMessage(R.string.register_onekey_register_fail_des2, R.style.MessageBoxMessageStyle)
                    .setPositiveButton(R.string.register_onekey_register_fail_login,
                            R.style.DoneButtonStyle, R.drawable.btn_positive_bg,
                            new SwitchToLoginListener(this, account))
                    .setNegativeButton(R.string.register_onekey_register_fail_findpwd,
                            R.style.CancelButtonStyle, R.drawable.btn_negative_bg,
                            new FindPasswordListener(this, account)).create().show();
        } else {
            MessageBoxDialog.MessageBoxBuilder builder = new MessageBoxDialog.MessageBoxBuilder(getActivity(), 2);
            builder.setTitle(R.string.register_onekey_register_fail_title1, R.style.MessageBoxTitleStyle);
            builder.setMessage(R.string.register_onekey_register_fail_des3, R.style.MessageBoxMessageStyle)
                    .setPositiveButton(R.string.register_onekey_register_fail_usephone,
                            R.style.DoneButtonStyle, R.drawable.btn_positive_bg,
                            new PhoneFallbackListener(this, account))
                    .setNegativeButton(R.string.register_onekey_register_fail_retry,
                            R.style.CancelButtonStyle, R.drawable.btn_negative_bg,
                            new OneKeyLoginListener(this)).create().show();
        }
    }

    @Override
    public void onRegisterSuccess() {
        if (!toBuy) {
            AppStateListener.markRegisterSuccess();
        }
        // The same action that LoginFragment's receiver listens for, so a registered login screen
        // finishes when registration succeeds.
        Intent intent = new Intent("com.valnorix.circle.action.user_login");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onReceiveAuthCode(String authcode) {
        // The input is null before onCreateView, so codes that arrive earlier are dropped. Later
        // codes fill the input only while it is shown.
        if (authCodeInput == null) {
            return;
        }
        if (authCodeInput.isShown()) {
            authCodeInput.setText(authcode);
            // Moves the cursor to the end of the filled-in code.
            Editable editable = authCodeInput.getText();
            if (editable instanceof Spannable) {
                Selection.setSelection((Spannable) editable, editable.length());
            }
        }
    }
}
