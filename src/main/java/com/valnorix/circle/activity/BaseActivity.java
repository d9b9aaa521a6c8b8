/*
 * Base screen for the app's activities. onCreate registers a receiver for an exit action and
 * connectivity changes plus an EventBus subscription, and onDestroy undoes both. In between it
 * offers one reusable waiting dialog, hides the soft keyboard when a tap lands outside the focused
 * field, and supports an optional press-back-twice-to-exit window driven by a Timer. The static
 * isOnForeground flag is shared by every instance and recomputed on each resume and stop. The
 * receiver and handler are built in the constructor so that they already exist when onCreate
 * registers them.
 */
package com.valnorix.circle.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnorix.circle.AppStateListener;
import com.valnorix.circle.R;
import com.valnorix.circle.util.EventBus;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.CustomTopBar;
import com.valnorix.circle.views.RefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: Base activity with common methods and properties.
 */
public class BaseActivity extends FragmentActivity implements CustomTopBar.OnRightClickListener {

    /** whether app is in front */
    public static boolean isOnForeground;

    /**
     * Bound by setContentView(int) through R.id.topBar; it stays null when the layout has no such
     * view.
     */
    protected CustomTopBar topBar;
    protected RefreshView refreshView;
    public ProgressBar progressBar;
    protected View contentView;

    protected boolean isRefreshing;

    /**
     * Paging state starts at index 0 and page number 0, with 30 items per page, as set in the
     * constructor.
     */
    protected int pageIndex;
    protected int pageNumber;
    protected int pageSize;
    protected String screenName;

    /**
     * Delay in milliseconds before ExitTask clears exitPending, so a second back press must come
     * within 3 seconds of the first.
     */
    private static final int KEYDOWN_EXIT_TIME = 3000;

    /**
     * Gates all keyboard-hiding work in dispatchTouchEvent. It is turned on by enableFocusCheck or
     * registerTouchableView and never turned off here.
     */
    private boolean checkTouchOutside = false;
    /**
     * When set, onKeyDown consumes the back key and applies the press-twice rule instead of the
     * default back behaviour.
     */
    private boolean blockBackKey = false;

    private CustomToast exitToast = null;
    private Dialog waitingDialog;
    private BroadcastReceiver appReceiver;
    public Handler handler;
    /**
     * Views where a tap must not hide the keyboard. Duplicates are rejected on registration, and
     * the list is cleared in onDestroy.
     */
    private ArrayList<View> touchableViews;
    protected ExitTask exitTask;
    /**
     * True from the first back press until ExitTask runs or a second press finishes the activity.
     */
    protected boolean exitPending;
    /**
     * One Timer per instance. It is cancelled only on the finishing back press, after which it
     * takes no new tasks.
     */
    protected Timer timer;
    public boolean isLoading;

    protected boolean isLoadingMore;
    
    /**
     * The receiver and handler each receive this activity. They are built before onCreate, so
     * registerReceiver never gets a null receiver.
     */
    public BaseActivity() {
        isLoading = false;
        isRefreshing = false;
        isLoadingMore = false;

        pageIndex = 0;
        pageNumber = 0;
        pageSize = 30;
        screenName = "";

        appReceiver = new AppBroadcastReceiver(this);
        handler = new MessageHandler(this);

        touchableViews = new ArrayList<View>();
        exitPending = false;
        timer = new Timer();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The simple class name, for example "CaptureActivity" for that subclass. The same name
        // tags the lifecycle log lines.
        screenName = this.getClass().getSimpleName();
        LogUtil.logInfo(this.getClass().getSimpleName(), "onCreate");
        // receive the exit-app and connectivity broadcasts
        IntentFilter intentFilter = new IntentFilter();
        // Any broadcast with this action string reaches appReceiver, alongside the system
        // connectivity change action.
        intentFilter.addAction("com.valnorix.circle.action.exitapp");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy. The overridden unregisterReceiver swallows
        // the failure if registration never happened.
        registerReceiver(appReceiver, intentFilter);
        EventBus.register(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        topBar = (CustomTopBar) findViewById(R.id.topBar);

        if (topBar != null)
            topBar.setListener(this);
    }

    @Override public void onRightClick(View v) {}

    @Override protected void onDestroy() {
        // Both the EventBus subscription and the receiver are released before super.onDestroy. The
        // dialog is dismissed so that a showing dialog does not outlive the window.
        EventBus.unregister(this);

        unregisterReceiver(appReceiver);
        dismissDialog();

        LogUtil.logInfo(this.getClass().getSimpleName(), "onDestroy");

        touchableViews.clear();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for any subclass that does not override
        // this.
        return false;
    }

    protected void initData() {

    }

    /**
     * showWaitingDialog(),show dialog with default content,that is:please wait...
     */
    public void showWaitingDialog() {
        // Resolves the please_wait string and passes it through the int overload to the string
        // overloads.
        showValnorixDialog(R.string.please_wait);
    }

    /**
     * Every overload ends in the three-argument form. A missing cancelable defaults to true, and a
     * missing timeout defaults to -1.
     */
    public void showValnorixDialog() {
        showValnorixDialog(null);
    }

    public void showValnorixDialog(String showConent) {
        showValnorixDialog(showConent, -1L);
    }

    public void showValnorixDialog(String showConent, long timeout) {
        showValnorixDialog(showConent, true, timeout);
    }

    @SuppressLint("InflateParams")
    public void showValnorixDialog(String showConent, boolean cancelable, long timeout) {
        View viewContent = null;
        if (waitingDialog == null) {
            waitingDialog = new Dialog(this, R.style.DialogNoBgStyle);
            viewContent = View.inflate(getApplicationContext(), R.layout.waitting_dialog, null);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            waitingDialog.addContentView(viewContent, layoutParams);
            waitingDialog.setCancelable(cancelable);
            waitingDialog.setCanceledOnTouchOutside(false);
        } else {
            // On reuse the content view is found again by R.id.content, and the label is looked up
            // inside it.
            viewContent = waitingDialog.findViewById(R.id.content);
        }
        TextView tv = (TextView) viewContent.findViewById(R.id.loading_msg);

        if (!TextUtils.isEmpty(showConent)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(showConent);
            // The background is set only here and never reset, so it stays on later calls that
            // pass no text.
            viewContent.setBackgroundResource(R.drawable.progressbar_bg);
        } else {
            tv.setVisibility(View.GONE);
        }
        if (!isFinishing()) {
            if (!waitingDialog.isShowing()) {
                waitingDialog.show();
            }
        }
        // A new listener carrying this call's timeout replaces the previous one on every call,
        // even when the dialog was already showing.
        waitingDialog.setOnCancelListener(new DialogCancelListener(this, timeout));
    }

    public void showValnorixDialog(int showConent) {
        showValnorixDialog(getResources().getString(showConent));
    }

    public void showValnorixDialog(int showConent, boolean cancelable) {
        showValnorixDialog(getResources().getString(showConent), cancelable);
    }

    public void showValnorixDialog(String showConent, boolean cancelable) {
        showValnorixDialog(showConent, cancelable, -1L);
    }

    public boolean isWaitingDialogShowing() {
        // Returns false before the first show, when no dialog has been created yet.
        return waitingDialog != null ? waitingDialog.isShowing() : false;
    }

    /**
     * Does nothing when the dialog was never created or is hidden. The Dialog object is kept for
     * reuse by the next show call.
     */
    public void dismissDialog() {
        if (waitingDialog != null) {
            if (waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
        }
    }

    protected void onStateChanged(int state) {

    }

    protected void handleMessage(Message msg) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // isOnForeground is static, so the most recent resume or stop among all activities decides
        // its value.
        isOnForeground = isAppOnForeground();
        LogUtil.logInfo("isOnForeground", "前台:" + isOnForeground);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Balanced with AppStateListener.onActivityStarted in onStart.
        AppStateListener.onActivityStopped();
        
        isOnForeground = isAppOnForeground();
        LogUtil.logInfo("isOnForeground", "后台:" + isOnForeground);
        
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppStateListener.onActivityStarted(this);
    }

    protected void enableFocusCheck() {
        checkTouchOutside = true;
    }

    /**
     * Turns the focus check on even when the view is null. Adding the same view twice has no
     * effect.
     */
    protected void registerTouchableView(View view) {
        checkTouchOutside = true;

        if (view == null) {
            return;
        }

        if (touchableViews.contains(view)) {
            return;
        }

        touchableViews.add(view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;

        try {
            result = super.dispatchTouchEvent(ev);

            if (checkTouchOutside &&
                    getCurrentFocus() != null) {
                boolean isTapOnce = false;

                switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    long downTime = ev.getDownTime();
                    long eventTime = ev.getEventTime();

                    // For example, a MOVE arriving 150 ms after the press counts as a tap. The
                    // initial DOWN, at 0 ms, does not.
                    if ((eventTime - downTime) > 100) {
                        isTapOnce = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    isTapOnce = true;
                    break;
                }

                if (!isTapOnce) {
                    return result;
                }

                for (View touchView : touchableViews) {
                    if (touchView != null && isTouchInsideView(ev, touchView)) {
                        return result;
                    }
                }

                View curView = getCurrentFocus();
                // A tap on the focused EditText itself keeps the keyboard open.
                if (curView instanceof EditText && isTouchInsideView(ev, curView)) return result;

                InputMethodManager imm =
                        (InputMethodManager) getApplicationContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

        } catch (Exception e) {
            // Any exception during dispatch or keyboard hiding reports the event as not handled
            // instead of crashing.
            result = false;
        }

        return result;
    }

    /**
     * Compares raw screen coordinates with the view's on-screen bounds using strict inequalities,
     * so the edges count as outside. For a view at (100, 200) sized 50×40, only x in (100, 150)
     * and y in (200, 240) are inside, and rawX = 100 is outside.
     */
    private boolean isTouchInsideView(MotionEvent ev, View view) {
        boolean isInside = false;

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        float rawX = ev.getRawX();
        float rawY = ev.getRawY();

        if (rawX > location[0] && rawY > location[1] &&
                rawX < (location[0] + view.getWidth()) &&
                rawY < (location[1] + view.getHeight())) {
            isInside = true;
        }

        return isInside;
    }

    protected void enableBlockBackKey() {
        blockBackKey = true;
    }

    public boolean isBlockBackKey() {
        return blockBackKey;
    }

    public void onEventMainThread(EventBus.PostEvent event) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean hasHandle = false;
        if (blockBackKey) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                hasHandle = true;

                if (exitPending) {
                    // Second press inside the window: the timer is cancelled, any pending toast is
                    // hidden, and the activity finishes.
                    timer.cancel();

                    if (exitToast != null && exitToast.isShowing()) {
                        exitToast.cancel();
                    }

                    finish();
                } else {
                    // First press: the flag is raised, a 2000 ms toast is shown, and a new
                    // ExitTask is scheduled to clear the flag after KEYDOWN_EXIT_TIME.
                    exitPending = true;
                    // Cancels an earlier task that may still be scheduled, so only one task can
                    // clear the flag.
                    if (exitTask != null) {
                        exitTask.cancel();
                    }

                    exitToast =
                            CustomToast.makeToast(this, "再按一次退出示例店铺", 2000);

                    if (!exitToast.isShowing()) {
                        exitToast.show();
                    }

                    exitTask = new ExitTask();
                    timer.schedule(exitTask, KEYDOWN_EXIT_TIME);
                }
            }
        }

        if (!hasHandle) {
            hasHandle = super.onKeyDown(keyCode, event);
        }

        return hasHandle;
    }

    /**
     * Runs on the Timer's own thread. It only clears exitPending, so the next back press starts a
     * fresh window.
     */
    class ExitTask extends TimerTask {
        @Override
        public void run() {
            exitPending = false;
        }
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            super.unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Compares this app's package with the package of the top activity in the most recent task.
     * When no task is returned, the app counts as not in front.
     */
    public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			//应用程序位于堆栈的顶层
			return packageName.equals(tasksInfo.get(0).topActivity
					.getPackageName());
		}
		return false;
	}
}
