/*
 * Shows one LoginFragment in a container, closes on the same finish broadcast as LoginActivity,
 * and forwards layout clicks and QQ login results to the fragment. The fragment is created only on
 * a first start; after recreation the one restored by the FragmentManager is looked up again, so
 * there is always one copy and the field refers to it.
 */
package com.valnorix.circle.profile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.profile.fragment.LoginFragment;

/**
 * 商城账号登录：只放一个 LoginFragment，不设 from，所以它显示商城账号的提示并隐藏 go_login。
 * Opened from LoginFragment's go_login. A login here broadcasts com.valnorix.login.action.finish,
 * which closes the LoginActivity underneath; this activity closes on it too (sent after binding).
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

    private LoginFragment loginFragment;

    /**
     * Registered in onCreate and removed in onDestroy, so the broadcast can close this screen for
     * as long as it exists.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        registerReceiver(finishReceiver, new IntentFilter(LoginActivity.ACTION_FINISH));
        // On recreation the FragmentManager has already restored the fragment, so adding another
        // here would stack a second copy in the container.
        if (savedInstanceState == null) {
            loginFragment = new LoginFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.login_container, loginFragment).commit();
        } else {
            // The restored fragment is looked up by its container id so clicks and results reach
            // the one on screen.
            loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.login_container);
        }
    }

    /**
     * Clicks wired with android:onClick in the layout (btn_back) go to the fragment.
     */
    @Override
    public void onClick(View v) {
        // Guarded because loginFragment can be null if the lookup after recreation finds nothing
        // in the container.
        if (loginFragment != null) {
            loginFragment.onClick(v);
        }
    }

    /**
     * QQ login answers the activity (request 10100); LoginFragment hands it to the QQ SDK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10100 is forwarded, and only when there is a fragment to take it.
        if (requestCode == 10100 && loginFragment != null) {
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}
