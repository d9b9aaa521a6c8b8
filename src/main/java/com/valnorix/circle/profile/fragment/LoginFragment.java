/*
 * Drives a username-and-password login screen. onCreate registers a receiver for the user_login
 * broadcast and reads the "r" extra. onResume refills a username held in the static
 * pendingUsername and shows a one-time prompt dialog. The login button checks both fields before
 * calling AccountApi.login with a LoginResponseCallback. A numeric username also starts a
 * password-set check guarded by requestInFlight. A QQ login result reaching onActivityResult is
 * passed to the SDK with QqLoginListener. Package-visible fields such as schemaUrl are read by
 * LoginReceiver when the login broadcast arrives.
 */
package com.valnorix.circle.profile.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.api.AccountApi;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.api.NoticeApi;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.dialog.PromoteDialog;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.photo.adapter.SimpleListAdapter;
import com.valnorix.circle.profile.activity.LoginActivity;
import com.valnorix.circle.profile.activity.SettingActivity;
import com.valnorix.circle.profile.activity.UserLoginActivity;
import com.valnorix.circle.profile.data.ShopResponse;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.views.CustomToast;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so the value outlives any one fragment instance; fillPendingUsername uses it once
     * and then resets it to null.
     */
    public static String pendingUsername = null;
    EditText usernameInput;
    private EditText passwordInput;
    private LinearLayout goLoginLayout;
    private LinearLayout changeEnvLayout;
    private LinearLayout changeIndexLayout;
    /**
     * Set through setFrom and read only in initViews, so setFrom must run before onCreateView for
     * "from_login" to change the layout.
     */
    String from;
    TextView changeIndexText;
    /**
     * Re-read from the activity intent on every resume; LoginReceiver routes to it after a login
     * succeeds.
     */
    String schemaUrl;
    Dialog dialog;
    public Tencent tencent;
    public String forgetPwdUrl = "http://m.shop.example/user/findPwd";
    private boolean loginPending = false;
    private String redirectUrl;
    private boolean active = true;
    /**
     * Set before a password-set request starts; while it is true, checkAccountExists sends no
     * further requests.
     */
    boolean requestInFlight = false;
    List<ShopResponse.CircleInfo> accounts = new ArrayList<ShopResponse.CircleInfo>();
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for as long as the
     * fragment exists.
     */
    private BroadcastReceiver loginReceiver = new LoginReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same action string that RegisterFragment.onRegisterSuccess broadcasts, so a finished
        // registration also reaches loginReceiver.
        IntentFilter filter = new IntentFilter("com.valnorix.circle.action.user_login");

        getActivity().registerReceiver(this.loginReceiver, filter);

        Intent intent = getActivity().getIntent();
        this.redirectUrl = intent.getStringExtra("r");
        // May be null; onActivityResult checks it before handing data to the SDK.
        tencent = ValnorixApplication.getInstance().getTencent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.login_view, container, false);
        this.initViews(rootView);
        return rootView;
    }

    /**
     * Does nothing when no username is pending. Otherwise it fills the username, blanks the
     * password, moves focus to the password field and clears the static value, so the name is
     * filled only once.
     */
    public void fillPendingUsername() {
        if (!TextUtils.isEmpty(pendingUsername)) {
            this.usernameInput.setText(pendingUsername);
            this.passwordInput.setText("");
            this.passwordInput.requestFocus();

            pendingUsername = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        fillPendingUsername();
        Intent intent = getActivity().getIntent();
        // Both extras are read on every resume, so a changed intent is picked up without
        // recreating the fragment.
        loginPrompt = intent.getStringExtra("login_prompt");
        schemaUrl = intent.getStringExtra("schema_url");
        if (!TextUtils.isEmpty(loginPrompt)) {
            // Blanking the extra in the intent stops the prompt from appearing again when onResume
            // runs later.
            intent.putExtra("login_prompt", "");
            PromoteDialog promoteDialog = new PromoteDialog(getActivity(),
                    R.style.Theme_at_her, loginPrompt, "知道了", new DialogDismissCallback(this));
            promoteDialog.show();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        this.active = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(this.loginReceiver);
    }

    private void initViews(View rootView) {
        usernameInput = (EditText) rootView.findViewById(R.id.login_username);
        this.passwordInput = (EditText) rootView.findViewById(R.id.login_pwd);
        this.goLoginLayout = (LinearLayout) rootView.findViewById(R.id.go_login);
        this.goLoginLayout.setOnClickListener(this);

        rootView.findViewById(R.id.btn_login).setOnClickListener(this);
        rootView.findViewById(R.id.btn_forget).setOnClickListener(this);

        this.goLoginLayout.setVisibility(View.VISIBLE);
        // "from_login" shows the go_login row and switches the username field to numeric input;
        // any other value, including null, hides the row and sets a hint.
        if ("from_login".equals(this.from)) {
            this.goLoginLayout.setVisibility(View.VISIBLE);
            usernameInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            this.goLoginLayout.setVisibility(View.GONE);
            usernameInput.setHint("示例商城账号");
        }
        this.passwordInput.setOnFocusChangeListener(new UsernameFocusListener(this));
        this.changeEnvLayout = (LinearLayout) rootView.findViewById(R.id.go_changeEvn);
        changeIndexLayout = (LinearLayout) rootView.findViewById(R.id.chenge_index);
        changeIndexText = (TextView) rootView.findViewById(R.id.tv_change_index);
        // A stored index above 0 selects the server text; 0 or below selects the local text.
        int index = AppPrefs.getIndexState(getActivity());
        if (index > 0) {
            changeIndexText.setText(R.string.server_indext_toast);
        } else {
            changeIndexText.setText(R.string.local_indext_toast);
        }
        // The environment and home-page rows are visible only when debug logging is on; their
        // click listeners are attached either way.
        if (LogUtil.debugEnabled) {
            this.changeEnvLayout.setVisibility(View.VISIBLE);
            changeIndexLayout.setVisibility(View.VISIBLE);
        } else {
            this.changeEnvLayout.setVisibility(View.GONE);
            changeIndexLayout.setVisibility(View.GONE);
        }
        this.changeEnvLayout.setOnClickListener(this);
        changeIndexLayout.setOnClickListener(this);

    }

    private String loginPrompt;

    /**
     * True only for non-empty text that Long.parseLong accepts, for example "12345" or "-5"; "12a"
     * gives false, and so do digits too many to fit in a long.
     */
    public static boolean isNumeric(String str) {
        boolean result = false;
        if (!TextUtils.isEmpty(str)) {
            try {
                Long.parseLong(str);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }


    private void attemptLogin() {
        String username = this.usernameInput.getText().toString();
        String password = this.passwordInput.getText().toString();
        // The password-set check runs in addition to the login below, not instead of it, and it
        // runs even when the password is empty.
        if (!TextUtils.isEmpty(username) && isNumeric(username)) {
            checkAccountExists(username);
        }

        // Checks the empty username first, then the empty password. Only when both are filled does
        // it show the progress dialog and send the login.
        if (TextUtils.isEmpty(username)) {
            CustomToast.makeToast(getActivity(), R.string.login_nickname_empty, 2000).show();
        } else if (TextUtils.isEmpty(password)) {
            CustomToast.makeToast(getActivity(), R.string.login_password_empty, 2000).show();
        } else {
            ((BaseActivity) getActivity()).showValnorixDialog(getString(R.string.bind_user_logining));
            AccountApi.getInstance().login(getActivity(), username, password, new LoginResponseCallback(this));

        }
    }


    /**
     * Sent with null parameters and a null callback, so no response is handled here.
     */
    final void bindRelation() {
        ApiClient.getInstance().request(getActivity(), "fenxiao/cbRelationAssoc", null, null);
    }

    /**
     * The progress dialog is shown before the request; ProfileLoginCallback receives the user
     * info.
     */
    final void fetchUserInfo() {
        ((BaseActivity) getActivity()).showValnorixDialog(getString(R.string.get_user_base_info));
        NoticeApi.getInstance().getUserInfo(getActivity(), new ProfileLoginCallback(this));
    }

    /**
     * Blanks the stored avatar, clears the token, nickname and user id, and marks the user as
     * logged out; the token is written through the application context.
     */
    final void clearSession() {
        // 清理原帐号数据
        AppPrefs.setAvatar(getActivity(), "");
        AppPrefs.setAccessToken(getActivity().getApplicationContext(), null);
        AppPrefs.setNickname(getActivity(), null);
        AppPrefs.setUserId(getActivity(), null);
        AppPrefs.setLoggedIn(getActivity(), false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10100 together with result code 10101 is passed to handleLoginData;
        // every other result is ignored.
        if (requestCode == 10100) {
            if (resultCode == 10101) {
                if (this.tencent != null) {
                    tencent.handleLoginData(data, qqLoginListener);
                }
            }
        }

    }

    /**
     * Built when the fragment is constructed, so it exists before any onActivityResult call.
     */
    private IUiListener qqLoginListener = new QqLoginListener(this);

    @Override
    public void onClick(View v) {
        // The back and register cases set active to false before leaving the screen.
        switch (v.getId()) {
            case R.id.btn_back:
                this.active = false;
                getActivity().finish();
                break;
            case R.id.btn_login:
                attemptLogin();
                break;
            case R.id.btn_forget:
                // Opens WebActivity on forgetPwdUrl, titled with the password-recovery string.
                Intent intent = new Intent();
                intent.putExtra("webtitle", getResources().getString(R.string.login_btn_get_passwd));
                intent.putExtra("uri", this.forgetPwdUrl);
                intent.setClass(getActivity(), WebActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_register:
                this.active = false;
                intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("type", "registe");
                startActivity(intent);
                break;
            case R.id.go_login:
                intent = new Intent(getActivity(), UserLoginActivity.class);
                getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                startActivity(intent);
                break;
            case R.id.go_changeEvn:
                intent = new Intent(getActivity(), SettingActivity.class);
                intent.putExtra("from", "loginPage");
                startActivity(intent);
                break;
            case R.id.chenge_index:
                showEnvDialog("切换首页");
                break;

        }
    }

    /**
     * Skips the check while a request is in flight or when the username is empty; the callback is
     * given the username.
     */
    void checkAccountExists(String username) {
        if (!requestInFlight && !TextUtils.isEmpty(username)) {
            requestInFlight = true;
            AccountApi.getInstance().checkPasswordSet(getActivity(), username, new PasswordCheckCallback(this, username));
        }
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Builds a list dialog with two fixed home-page choices; ServerChoiceListener receives the
     * themed context along with the choice.
     */
    public void showEnvDialog(String title) {

        // The light-theme wrapper gives the adapter's rows a light theme whatever the activity's
        // own theme is.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light);

        List<String> list = new ArrayList<>();
        list.add("线上首页");
        list.add("线下首页");
        SimpleListAdapter adapter = new SimpleListAdapter(themedContext, R.layout.simple_list_item, list);

        MessageBoxDialog.MessageBoxBuilder builder = new MessageBoxDialog.MessageBoxBuilder(getActivity(), 0);
        builder.setTitle(title, R.style.MessageBoxTitleStyle)
                .setAdapter(adapter, new ServerChoiceListener(this, themedContext));
        MessageBoxDialog dialog = builder.create();
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        MessageBoxDialog dialog1 = builder.create();
        dialog1.setCanceledOnTouchOutside(true);
        dialog1.show();
    }


}
