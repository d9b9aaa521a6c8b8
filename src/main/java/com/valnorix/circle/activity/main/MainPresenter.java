/*
 * Runs the main activity's logic. On creation it picks the start tab, opens any deep link, schema
 * URL or eid carried by the intent, and listens for logout and message-count broadcasts. It also
 * starts a background thread that requests the server configuration and the index alert. Network
 * callbacks and the tab icon loader post messages back through the inherited handler, and
 * dispatchMessage turns them into the upgrade box, the daily dialog or new tab icons. Push clicks
 * are replayed in onResume, and the back key needs two presses within three seconds to finish the
 * activity.
 */
package com.valnorix.circle.activity.main;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.valnorix.json.ActivityHelper;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.AppStateListener;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.MainActivity;
import com.valnorix.circle.activity.model.TabInfoResponse;
import com.valnorix.circle.api.HomeApi;
import com.valnorix.circle.dialog.EverydayDialog;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.share.BannerResponse;
import com.valnorix.circle.profile.activity.LoginActivity;
import com.valnorix.circle.push.PushEventWrapper.EventInfo;
import com.valnorix.circle.request.SimpleRequest;
import com.valnorix.circle.util.EventBus;
import com.valnorix.circle.util.ImageUtils3;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.views.CustomToast;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MainPresenter extends MainHandlerBase {
    /**
     * Pending task that clears exitPressed. It is kept so that a new back press can cancel the
     * previous task before scheduling another.
     */
    protected ExitResetTask exitTask;
    String TAG = "MainService";
    /**
     * Fallback tab icons, used when the server icons fail to load. Normal icons come first and
     * checked icons follow in reverse order, so index i and index length-1-i belong to the same
     * tab.
     */
    int[] tabIcons = new int[]{
            R.drawable.icon_myshop_normal,
            R.drawable.icon_fenxiao_normal,
            R.drawable.icon_message_normal,
            R.drawable.icon_message_checked,
            R.drawable.icon_fenxiao_checked,
            R.drawable.icon_myshop_checked};
    /**
     * Reloaded from the main_tabs_name resource on every event received. The fallback icon path
     * reads it for tab titles.
     */
    String[] tabNames;
    MainActivity activity;
    private boolean exitEnabled = true;
    protected boolean exitPressed = false;
    /**
     * One timer serves all exit resets. It is cancelled only when the activity finishes on the
     * second press.
     */
    protected Timer exitTimer = new Timer();
    private CustomToast exitToast = null;
    private EverydayDialog upgradeDialog;
    private BroadcastReceiver logoutReceiver = new MainReceiver(this);
    /**
     * Set by UserInfoCallback before it sends message 101231, and used as the upgrade box text.
     */
    String upgradeMessage;

    public MainPresenter(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs both startup requests off the calling thread. Their results come back through callbacks
     * that post to the handler.
     */
    class LoadThread extends Thread {
        LoadThread() {
        }

        public void run() {
            MainPresenter.this.loadTabInfo();
            MainPresenter.this.loadAdInfo();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logDebug(this.TAG, this.TAG + "onCreate");
        // Defaults to tab 1 when the intent names no tab.
        int tabPosition = this.activity.getIntent().getIntExtra("checkedTabPosition", 1);
        this.activity.setCheckedTab(tabPosition);
        handleIntentData();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valnorix.circle.action.logout");
        filter.addAction("com.valnorix.circle.action.update_msg_num");
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        this.activity.registerReceiver(this.logoutReceiver, filter);
        new LoadThread().start();
        // Sends a GET to statistics/weiquan with subject=page, action=show and name=managehome;
        // the key and value arrays pair by index.
        SimpleRequest.sendGetRequest("statistics/weiquan", new String[]{"subject", "action", "name"}, new String[]{"page", "show", "managehome"});
        HomeApi.getInstance().loadHomeThreeIcon(this.activity);
        ValnorixApplication.getInstance().xgRegister();
    }

    public void onNewIntent(Intent intent) {
        LogUtil.logDebug(this.TAG, this.TAG + "onNewIntent");
        handleIntentData();
    }

    public void onHomeShown() {
    }

    public void onResume() {
        LogUtil.logDebug(this.TAG, this.TAG + "onResume");
        // A click result carried in the intent takes precedence; only when there is none is the
        // push manager asked for one.
        XGPushClickedResult click = (XGPushClickedResult) this.activity.getIntent().getSerializableExtra("xg_push_click_result");
        if (click == null) {
            click = XGPushManager.onActivityStarted(this.activity);
        }
        handlePushResult(click);
        // Clearing the extra stops the same push click from being handled again on the next
        // resume.
        this.activity.getIntent().putExtra("xg_push_click_result", (String) null);
    }

    public void onPause() {
        LogUtil.logDebug(this.TAG, this.TAG + "onPause");
    }

    public void onStop() {
        LogUtil.logDebug(this.TAG, this.TAG + "onStop");
    }

    public void onDestroy() {
        LogUtil.logDebug(this.TAG, this.TAG + "onDestroy");
        // Pairs with the receiver registration in onCreate and with the EventBus registration made
        // in the base class.
        this.activity.unregisterReceiver(this.logoutReceiver);
        EventBus.unregister(this);
    }

    public void onSaveInstanceState(Bundle outState) {
        LogUtil.logDebug(this.TAG, this.TAG + "onSaveInstanceState");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logDebug(this.TAG, this.TAG + "onActivityResult");
    }

    /**
     * Returns true when the key is consumed. It returns false, leaving the key to the activity,
     * for every key code other than 4 and for every press while exit is disabled.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (!this.exitEnabled) {
            return false;
        }
        if (keyCode != 4) {
            return false;
        }
        // Second press while the flag is still set: stop the timer, drop the prompt and finish the
        // activity.
        if (this.exitPressed) {
            this.exitTimer.cancel();
            if (this.exitToast != null && this.exitToast.isShowing()) {
                this.exitToast.cancel();
            }
            this.activity.finish();
            return true;
        }
        this.exitPressed = true;
        // Drops any earlier reset so that only the newest one clears the flag.
        if (this.exitTask != null) {
            this.exitTask.cancel();
        }
        this.exitToast = CustomToast.makeToast(this.activity, "再按一次退出美丽微店", 2000);
        if (!this.exitToast.isShowing()) {
            this.exitToast.show();
        }
        // a second back press within 3 seconds exits
        this.exitTask = new ExitResetTask();
        this.exitTimer.schedule(this.exitTask, 3000);
        return true;
    }

    /**
     * Runs on the handler's thread. Message 101231 comes from UserInfoCallback, 101232 from
     * UpgradeDialogCallback and 101233 from TabIconCallback.
     */
    void dispatchMessage(Message msg, int what) {
        MessageBoxDialog messageBox;
        switch (what) {
            case 101231:
                // No box is built once the activity is finishing, and in that case the shown time
                // is not recorded either.
                if (!this.activity.isFinishing()) {
                    MessageBoxDialog.MessageBoxBuilder builder = new MessageBoxDialog.MessageBoxBuilder(this.activity, 2);
                    builder.setTitle("版本升级", R.style.MessageBoxTitleStyle)
                            .setMessage(this.upgradeMessage, R.style.MessageBoxMessageStyle)
                            .setPositiveButton("确认", R.style.DoneButtonStyle, 0, new LogoutDialogListener(this))
                            .setNegativeButton("取消", R.style.CancelButtonStyle, 0, null);
                    messageBox = builder.create();
                    // The upgrade box replaces a daily dialog that is still open.
                    if (this.upgradeDialog != null && this.upgradeDialog.isShowing()) {
                        this.upgradeDialog.dismiss();
                    }
                    messageBox.show();
                    messageBox.setCancelable(false);
                    // Stores when the box was shown. UserInfoCallback compares this time with the
                    // current one before prompting again.
                    AppPrefs.setTime(this.activity, System.currentTimeMillis());
                    return;
                }
                return;
            case 101232:
                // The dialog is kept in upgradeDialog so that a later upgrade box can dismiss it.
                this.upgradeDialog = new EverydayDialog(this.activity, (BannerResponse) msg.obj);
                this.upgradeDialog.show();
                return;
            case 101233:
                // The list holds one state drawable per tab, in tab order.
                this.activity.setServerIcon((ArrayList<StateListDrawable>) msg.obj);
                return;
            default:
                return;
        }
    }

    /**
     * Sources are checked in order: the intent's data URI, then the schema_url extra, then the eid
     * extra. Only the first one present is used.
     */
    private void handleIntentData() {
        Uri uri = this.activity.getIntent().getData();
        if (uri != null) {
            openSchema(uri.toString());
        } else if (!TextUtils.isEmpty(this.activity.getIntent().getStringExtra("schema_url"))) {
            openSchema(this.activity.getIntent().getStringExtra("schema_url"));
        } else if (!TextUtils.isEmpty(this.activity.getIntent().getStringExtra("eid"))) {
            openEid(this.activity.getIntent().getStringExtra("eid"));
        }
    }

    /**
     * Null or empty URLs are ignored. The scene is set before routing, so the router sees whether
     * the link came from a push.
     */
    void openSchema(String schemaUrl) {
        if (!TextUtils.isEmpty(schemaUrl)) {
            if (this.activity.getIntent().getBooleanExtra("push", false)) {
                AppStateListener.currentScene = "push";
            } else {
                AppStateListener.currentScene = "other";
            }
            // Routes directly when a user id is stored or when the intent does not demand login.
            // Otherwise the login screen receives the prompt and the URL so it can continue after
            // sign-in.
            if (AppPrefs.hasUserId(this.activity) || !this.activity.getIntent().getBooleanExtra("needlogin", false)) {
                UrlRouter.parseProtocol(schemaUrl, this.activity);
            } else {
                Intent it = new Intent(this.activity, LoginActivity.class);
                it.putExtra("login_prompt", this.activity.getIntent().getStringExtra("loginprompt"));
                it.putExtra("schema_url", schemaUrl);
                this.activity.startActivity(it);
            }
        }
    }

    /**
     * The custom content is first read as an EventInfo, and its event URL is opened when present.
     * Otherwise the raw JSON is checked for an eid key. Any exception from parsing ends handling
     * without a message.
     */
    private void handlePushResult(XGPushClickedResult click) {
        if (click != null) {
            String customContent = click.getCustomContent();
            LogUtil.logWarn("XG_Test", "customContent : " + click.toString());
            if (customContent != null && customContent.length() != 0) {
                try {
                    EventInfo eventInfo = new ActivityHelper().fromJson(customContent, EventInfo.class);
                    if (eventInfo == null || eventInfo.event == null || TextUtils.isEmpty(eventInfo.event.url)) {
                        JSONObject json = new JSONObject(customContent);
                        if (json.has("eid")) {
                            openEid(json.getString("eid"));
                            return;
                        }
                        return;
                    }
                    openSchema(eventInfo.event.url);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Fetches the event info for the id; LoginCallback then opens its URL.
     */
    private void openEid(String eId) {
        HomeApi.getInstance().getEventInfo(this.activity, eId, new LoginCallback(this));
    }

    void updateTabTips(int tips) {
        this.activity.updateTips(tips);
    }

    private void loadTabInfo() {
        HomeApi.getInstance().getServerConf(this.activity, new UserInfoCallback(this));
    }

    /**
     * Compares whole hours: the millisecond gap is divided by 3600000 with integer division and
     * tested against days*24. For days = 1, a 24.5-hour gap gives 24, which is not greater than
     * 24, so the result is false; a 25-hour gap gives true. dateTwo is expected to be the later
     * date.
     */
    public static boolean isOlderThanDays(Date dateOne, Date dateTwo, int days) {
        return (dateTwo.getTime() - dateOne.getTime()) / 3600000 > ((long) (days * 24));
    }

    /**
     * Runs on the Timer's own thread and only resets the flag, which ends the three-second window.
     */
    class ExitResetTask extends TimerTask {
        ExitResetTask() {
        }

        public void run() {
            MainPresenter.this.exitPressed = false;
        }
    }

    /**
     * Requests the index picture alert; UpgradeDialogCallback posts the result for the daily
     * dialog.
     */
    public void loadAdInfo() {
        HomeApi.getInstance().getSpIndexPicAlert(this.activity, new UpgradeDialogCallback(this));
    }

    /**
     * Only get_tab_info_success events with a payload are handled. The fallback tab names are
     * reloaded first so that the icon callback can use them.
     */
    public void onEventMainThread(EventBus.PostEvent event) {
        this.tabNames = this.activity.getResources().getStringArray(R.array.main_tabs_name);
        if (event.type.equals("get_tab_info_success") && event.payload != null) {
            TabInfoResponse response = (TabInfoResponse) event.payload;
            if (response != null && response.data != null && response.data.tabs != null) {
                List<String> tabNames = new ArrayList();
                ArrayList<StateListDrawable> tabIcons = new ArrayList();
                // Six slots: tab i's pic goes to slot i and its pic_back to the mirrored slot 5-i.
                // With three tabs, pics fill slots 0, 1, 2 and pic_backs fill 5, 4, 3, which
                // matches how TabIconCallback pairs them.
                String[] tabBatchUrls = new String[6];
                int i = 0;
                while (i < response.data.tabs.size()) {
                    tabBatchUrls[i] = response.data.tabs.get(i).pic;
                    tabBatchUrls[(tabBatchUrls.length - 1) - i] = response.data.tabs.get(i).picBack;
                    tabNames.add(response.data.tabs.get(i).name);
                    i++;
                }
                // Filled by the batch loader and read by TabIconCallback once all images have
                // finished.
                Bitmap[] bmp = new Bitmap[6];
                ImageUtils3.loadBatchAsync(tabBatchUrls, new TabIconCallback(this,bmp, tabIcons, tabNames), this.activity, bmp);
                // Server names are set right away; the icons arrive later through message 101233.
                this.activity.setServerText(tabNames);
            }
        }
    }
}
