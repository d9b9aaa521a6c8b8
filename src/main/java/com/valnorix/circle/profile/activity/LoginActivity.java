/*
 * Hosts a two-page pager, login then register, under a tab strip, and keeps three things in step:
 * the pager's page, the highlighted tab and currentPage. Back presses, clicks wired in the layouts
 * and QQ login results are sent to the fragment that should handle them. currentPage decides which
 * fragment gets the shared clicks and whether back leaves the screen. A receiver registered in
 * onCreate and removed in onDestroy closes the screen when the finish action is broadcast.
 */
package com.valnorix.circle.profile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.profile.fragment.LoginFragment;
import com.valnorix.circle.profile.fragment.RegisterFragment;
import com.valnorix.circle.views.FragmentPageAdapter;
import com.valnorix.circle.views.HomeTabView;
import com.valnorix.circle.views.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录/注册页：登录在第 0 页，注册在第 1 页，标签与页面顺序一致（LoginTabListener 直接用标签序号翻页）。
 * Extras: type=registe opens the register page; r, login_prompt and schema_url are read by the
 * fragments from this intent. Closes on com.valnorix.login.action.finish (sent after a login from
 * UserLoginActivity or after binding a phone).
 */
public class LoginActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public static final String ACTION_FINISH = "com.valnorix.login.action.finish";

    private HomeTabView tabView;
    /**
     * Package-visible, so helpers in this package can turn pages directly.
     */
    MyViewPager viewPager;
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<TabItem> tabs = new ArrayList<>();
    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;
    /**
     * 0 is login and 1 is register, matching the order of fragments and tabs.
     */
    int currentPage = 0;

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes this screen whichever page is showing; the page state is not saved.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registered before the views are built and removed in onDestroy, so the screen can be
        // closed at any point while it exists.
        registerReceiver(finishReceiver, new IntentFilter(ACTION_FINISH));
        initViews();
        if ("registe".equals(getIntent().getStringExtra("type"))) {
            currentPage = 1;
            // false switches without animation, so the register page is already showing when the
            // screen first appears.
            viewPager.setCurrentItem(1, false);
            tabView.setCurrentTab(1);
        }
    }

    private void initViews() {
        tabView = (HomeTabView) findViewById(R.id.home_tab);
        tabs.add(new TabItem(getString(R.string.login_tab_login)));
        tabs.add(new TabItem(getString(R.string.login_tab_register)));
        // Tabs are added before setTabs, so it receives both titles in the same order as the
        // pages.
        tabView.setTabs(0, tabs);
        tabView.setOnIndicatorClick(new LoginTabListener(this));

        loginFragment = new LoginFragment();
        // 手机号登录；商城账号登录由 go_login 打开 UserLoginActivity
        loginFragment.setFrom("from_login");
        // The order of fragments is the page order: index 0 login, index 1 register.
        fragments.add(loginFragment);
        registerFragment = new RegisterFragment();
        fragments.add(registerFragment);

        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        FragmentPageAdapter adapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
        adapter.keepAdjacentPages(0);
        viewPager.setAdapter(adapter);
        // onPageSelected keeps currentPage and the tab in step when the user swipes.
        viewPager.setOnPageChangeListener(this);
        // Both fragments get the pager so they can turn the page themselves.
        loginFragment.setViewPager(viewPager);
        registerFragment.setViewPager(viewPager);
    }

    /**
     * Switches to the login page; LoginFragment then fills LoginFragment.pendingUsername.
     */
    public void toLoginPanel(boolean smoothScroll) {
        currentPage = 0;
        viewPager.setCurrentItem(0, smoothScroll);
        tabView.setCurrentTab(0);
        // getView is null until the fragment has built its layout; in that case the username is
        // not filled here.
        if (loginFragment.getView() != null) {
            loginFragment.fillPendingUsername();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page selection from any source, swipe or setCurrentItem, ends here and updates both
        // currentPage and the tab.
        currentPage = position;
        tabView.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The layouts wire btn_back, btn_register and the register buttons with android:onClick, which
     * reaches this activity; each click goes to the fragment of the page shown.
     */
    @Override
    public void onClick(View v) {
        // btn_register is checked before currentPage, so it always turns to the register page,
        // with the default scroll animation.
        if (v.getId() == R.id.btn_register) {
            currentPage = 1;
            viewPager.setCurrentItem(1);
            tabView.setCurrentTab(1);
        } else if (currentPage == 1) {
            registerFragment.onClick(v);
        } else {
            loginFragment.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // On the register page, back is handed to RegisterFragment rather than closing the screen;
        // only on the login page does it leave.
        if (currentPage == 1) {
            registerFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * QQ login answers the activity (request 10100); LoginFragment hands it to the QQ SDK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes stop at super and are not forwarded.
        if (requestCode == 10100) {
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver registered in onCreate before the activity is torn down.
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    /**
     * Supplies HomeTabView with nothing but a tab title.
     */
    private class TabItem implements HomeTabView.HomeTabItem {

        /**
         * Set once in the constructor and never changed.
         */
        private String title;

        public TabItem(String title) {
            this.title = title;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }
}
