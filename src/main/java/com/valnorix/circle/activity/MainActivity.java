/*
 * Gives AbsActivityGroup the three tab ids, icons, titles and activity classes, which must line up
 * index by index. Every lifecycle callback is passed on to a MainPresenter built in onCreate. An
 * UnreadCountListener is registered with the shared ChatManager for the activity's lifetime and
 * removed in onDestroy. The unread count reaches the message tab badge through updateTips.
 */
package com.valnorix.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.main.MainPresenter;
import com.valnorix.circle.activity.main.tabhost.AbsActivityGroup;
import com.valnorix.circle.im.ChatManager;

/**
 * Main screen: three tabs (my shop, supplier market, messages) hosted by AbsActivityGroup. The
 * work (intent links, push clicks, server tab icons, upgrade and pop-up dialogs, double-back exit)
 * is done by MainPresenter; this class forwards the lifecycle to it.
 */
public class MainActivity extends AbsActivityGroup {

    private MainPresenter presenter;
    private UnreadCountListener unreadCountListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists only from here on; onHomeShown checks it for null, while the other
        // forwards assume onCreate has run.
        presenter = new MainPresenter(this);
        presenter.onCreate(savedInstanceState);
        unreadCountListener = new UnreadCountListener(this);
        // Registered with a singleton, so the matching removal in onDestroy is what releases this
        // activity from it.
        ChatManager.getInstance().addListener(unreadCountListener);
    }

    @Override
    protected int[] getTabIds() {
        // Index i of this array, getTabIcons, getTabTitles and getClasses describe the same tab;
        // reordering one means reordering all four.
        return new int[]{
                R.id.activity_group_radioButton0,
                R.id.activity_group_radioButton1,
                R.id.activity_group_radioButton2};
    }

    @Override
    protected int[] getTabIcons() {
        return new int[]{
                R.drawable.tab_icon_myshop,
                R.drawable.tab_icon_fenxiao,
                R.drawable.tab_icon_message};
    }

    @Override
    protected String[] getTabTitles() {
        return getResources().getStringArray(R.array.main_tabs_name);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends Activity>[] getClasses() {
        // A raw Class array is used because Java cannot create a generic array; the unchecked
        // warning above covers that.
        return new Class[]{HomeActivity.class, WebActivity.class, MessageCenterActivity.class};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /** Shows the unread message count on the message tab; 0 hides it. Any thread may call it. */
    public void updateTips(final int tips) {
        // Badge updates touch views, so calls arriving from other threads are moved onto the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showTips(tips);
            }
        });
    }

    private void showTips(int tips) {
        TextView tipsView = (TextView) findViewById(R.id.main_tab_tips);
        if (tipsView == null) {
            return;
        }
        if (tips > 0) {
            // Counts above 99 are capped to keep the badge short; e.g. 150 shows "99+" and 42
            // shows "42".
            tipsView.setText(tips > 99 ? "99+" : String.valueOf(tips));
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    public void onHomeShown() {
        // The home tab may resume while this group is still being created.
        if (presenter != null) {
            presenter.onHomeShown();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see the newest intent, not the one that first
        // started the activity.
        setIntent(intent);
        presenter.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the presenter and super.onDestroy run, so the chat singleton stops
        // calling into this activity.
        ChatManager.getInstance().removeListener(unreadCountListener);
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The presenter sees the key first; true means it handled the key, for example a back
        // press for the double-back exit, and default handling is skipped.
        if (presenter.handleBackKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
