/*
 * Collects a new password, and optionally the current one, validates the fields locally, and sends
 * either a change or a reset request through ApiClient. onCreate lays out the screen and calls
 * initViews, which reads the "validate_code" extra and decides whether the current-password panel
 * is shown; it then reads the "r" extra. onClick validates in a fixed order and stops at the first
 * failing rule with a toast. A non-empty validate code routes to submitReset, otherwise
 * submitChange runs. Both submitters show a progress dialog before the request and pass a callback
 * holding this activity.
 */
package com.valnorix.circle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.CustomTopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView  confirmView;
    private TextView  currentView;
    private TextView  newView;
    private String    validateCode;
    private String    returnTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_password_change);
        initViews();
        // returnTo is read after initViews. It is only sent by submitChange as the "r" parameter
        // and is null when the extra is absent.
        returnTo = getIntent().getStringExtra("r");
    }

    private void initViews() {
        enableFocusCheck();

        validateCode = getIntent().getStringExtra("validate_code");
        CustomTopBar topBar=(CustomTopBar)findViewById(R.id.topBar);
        topBar.setTitle(getResources().getString(R.string.change_pwd_title1));

        currentView = (TextView) findViewById(R.id.change_pwd_current);
        newView = (TextView) findViewById(R.id.change_pwd_new);
        confirmView = (TextView) findViewById(R.id.change_pwd_confirm);

        // A missing intent or missing extra defaults to true, meaning the screen asks for the
        // current password.
        boolean changePwd = getIntent() == null ? true : getIntent().getBooleanExtra("needCurrentPwd", true);
        // The current-password panel appears only when all three hold: the caller asks for it, no
        // validate code came in, and AppPrefs reports that a password is set. Any other case hides
        // the panel and uses the second title.
        if (changePwd && TextUtils.isEmpty(validateCode) && AppPrefs.isPwdSetting(this)) {
            topBar.setTitle(getResources().getString(R.string.change_pwd_title1));
            findViewById(R.id.currentPanel).setVisibility(View.VISIBLE);
            findViewById(R.id.currentPanelLine).setVisibility(View.VISIBLE);
        } else {
            topBar.setTitle(getResources().getString(R.string.change_pwd_title2));
            findViewById(R.id.currentPanel).setVisibility(View.GONE);
            findViewById(R.id.currentPanelLine).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_pwd_submit:
                String current = currentView.getText().toString();
                String newPwd = newView.getText().toString();
                String confirm = confirmView.getText().toString();
                // isShown reflects the visibility chosen in initViews, so the current field is
                // checked only while its panel is visible.
                if (currentView.isShown() && TextUtils.isEmpty(current)) {
                    CustomToast.makeToast(this, getString(R.string.change_pwd_current_epmty),
                                    2000).show();
                    break;
                }
                if (TextUtils.isEmpty(newPwd)) {
                    CustomToast.makeToast(this, getString(R.string.change_pwd_new_epmty), 2000)
                                    .show();
                    break;
                }
                if (TextUtils.isEmpty(confirm)) {
                    CustomToast.makeToast(this, getString(R.string.change_pwd_confirm_epmty),
                                    2000).show();
                    break;
                }
                // Lengths are checked after emptiness, and each field needs at least 6 characters:
                // "abc12" (5) fails, "abc123" passes.
                if (currentView.isShown() && current.length() < 6) {
                    CustomToast.makeToast(this, getString(R.string.change_pwd_short_current), 2000).show();
                    break;
                }
                if (newPwd.length() < 6) {
                    CustomToast.makeToast(this, getString(R.string.change_pwd_short_new), 2000).show();
                    break;
                }
                if (confirm.length() < 6) {
                    CustomToast.makeToast(this, getString(R.string.change_pwd_short_confirm), 2000).show();
                    break;
                }
                if (!newPwd.equals(confirm)) {
                    CustomToast.makeToast(this, getString(R.string.change_pwd_confirm_not_same),
                                    2000).show();
                    break;
                }
                // A validate code always takes the reset path regardless of which fields were
                // filled.
                if (!TextUtils.isEmpty(validateCode)) {
                    submitReset(validateCode, newPwd, confirm);
                } else {
                    submitChange(current, newPwd, confirm);
                }
                break;
        }
    }

    private void submitChange(String cur, String newpwd, String confirm) {
        showValnorixDialog(getString(R.string.change_pwd_submiting));
        List<NameValuePair> paras = new ArrayList<NameValuePair>();

        // old_password is added only when AppPrefs reports that a password is set, the same check
        // that makes initViews show the current-password field.
        if (AppPrefs.isPwdSetting(this)) {
            paras.add(new BasicNameValuePair("old_password", cur));
        }
        paras.add(new BasicNameValuePair("new_password", newpwd));
        // newpwd is sent as confirm_password; onClick has already required it to equal confirm, so
        // the two values match.
        paras.add(new BasicNameValuePair("confirm_password", newpwd));

        paras.add(new BasicNameValuePair("r", returnTo));
        ApiClient.getInstance().request(this,
 "account/reset_password", paras, new ChangePwdCallback(this));
    }

    private void submitReset(String vc, String newpwd, String confirm) {
        showValnorixDialog(getString(R.string.change_pwd_submiting));
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        // The reset request carries the validate code in place of an old password and sends no "r"
        // parameter.
        paras.add(new BasicNameValuePair("validate_code", vc));
        paras.add(new BasicNameValuePair("new_password", newpwd));
        paras.add(new BasicNameValuePair("confirm_password", confirm));
        ApiClient.getInstance().request(this,
 "account/findpass_reset", paras, new ChangePwdSuccessCallback(this));
    }
}
