/*
 * Shows a screen-wide pay-password dialog at the bottom of the screen, with its own digit keypad,
 * an eraser and a cancel button. Keypad clicks reach onClick, which passes the pressed button's
 * text to the password view or asks it to drop a digit. When that view reports a complete entry
 * through onPasswordComplete, the dialog forwards the password to the registered
 * PasswordFinishListener. Completion does not dismiss the dialog; only cancel does.
 */
package com.valnorix.circle.purse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.purse.view.MLSPayPasswordView;

public class PayPasswordDialog extends Dialog implements View.OnClickListener, MLSPayPasswordView.PasswordInputListener {

    /**
     * The context is kept so initViews can resolve the keypad ids by name.
     */
    public PayPasswordDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private String title;

    private MLSPayPasswordView passwordView;
    private PasswordFinishListener passwordFinishListener;

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        Window window = getWindow();
        // Window attributes are set after initViews has set the content view. The width comes from
        // the app-wide screen width, not from the layout.
        window.setWindowAnimations(R.style.Theme_animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = UrlConfig.screenWidth;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    private void initViews() {
        setContentView(R.layout.c_password_dialog_layout);
        // passwordView is set here, and onEraseClick uses it without a null check, so erasing only
        // works after onCreate has run.
        passwordView = (MLSPayPasswordView) findViewById(R.id.password_passview);
        passwordView.setPwdViewInputListener(this);

        if (!TextUtils.isEmpty(title)) {
            TextView titleTv = (TextView) findViewById(R.id.password_title);
            titleTv.setText(title);
        }

        findViewById(R.id.password_cancel_btn).setOnClickListener(this);
        // Buttons are found by the names password_keyboard_btn0 to password_keyboard_btn9, so the
        // layout must contain all ten. A missing name resolves to id 0, findViewById then returns
        // null, and setOnClickListener throws.
        for (int i = 0; i < 10; ++i) {
            String idStr = "password_keyboard_btn" + i;
            int resId = context.getResources().getIdentifier(idStr, "id", context.getPackageName());
            findViewById(resId).setOnClickListener(this);
        }
        findViewById(R.id.password_keyboard_btn_eraser).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password_cancel_btn:
                dismiss();
                break;
            case R.id.password_keyboard_btn1:
            case R.id.password_keyboard_btn2:
            case R.id.password_keyboard_btn3:
            case R.id.password_keyboard_btn4:
            case R.id.password_keyboard_btn5:
            case R.id.password_keyboard_btn6:
            case R.id.password_keyboard_btn7:
            case R.id.password_keyboard_btn8:
            case R.id.password_keyboard_btn9:
            case R.id.password_keyboard_btn0:
                onDigitClick(v);
                break;
            case R.id.password_keyboard_btn_eraser:
                onEraseClick();
                break;
            default:
                break;
        }
    }

    private void onDigitClick(View v) {
        if (v instanceof TextView) {
            if (passwordView != null) {
                // The digit entered is the button's label text, so relabelling a key changes what
                // it enters.
                String digit = ((TextView) v).getText().toString();
                passwordView.inputDigit(digit);
            }
        }
    }

    private void onEraseClick() {
        passwordView.deleteDigit();
    }

    public void setPasswordFinishListener(PasswordFinishListener pwdFinishListener) {
        this.passwordFinishListener = pwdFinishListener;
    }

    @Override
    public void onPasswordComplete(String pwd) {
        // Without a listener, a completed password is dropped.
        if (passwordFinishListener != null) {
            passwordFinishListener.onPasswordFinish(pwd);
        }
    }

    public interface PasswordFinishListener {
        void onPasswordFinish(String pwd);
    }
}
