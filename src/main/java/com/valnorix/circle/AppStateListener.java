/*
 * Tracks whether the app is in the foreground by counting started activities in static state that
 * the activity lifecycle callbacks update. The start that lifts the count from zero runs the entry
 * steps: upload the push token, clear notifications, reset the push alarms, fetch chat config and
 * stop CoreService. The stop that brings the count back to zero runs the exit steps, which hand
 * messaging to CoreService and the push alarm when a user is stored, the network is up and the
 * user is not kicked. A register-success dialog can be queued and is shown on the next started
 * activity that is not a WebActivity.
 */
package com.valnorix.circle;

import android.app.Activity;
import android.content.Intent;

import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.dialog.ActionChoiceDialog;
import com.valnorix.circle.im.ChatManager;
import com.valnorix.circle.im.MessageNotifier;
import com.valnorix.circle.im.adapter.MessageListAdapter;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.util.NetworkUtils;
import com.valnorix.circle.util.PushAlarm;

public class AppStateListener {

    //当前场景
    public static String currentScene = "desktop";
    //应用是否在前台
    private static boolean appInForeground = false;
    public static Activity currentActivity = null;
    private static boolean pendingRegisterSuccessDialog = false;
     /**
     * 监听程序进入前后台的计数器
     */
    public static int activityCount = 0;

    private static void onEnterApplication() {
        appInForeground = true;
        ValnorixApplication.uploadToken("2");
        MessageNotifier.cancelNotification();
        PushAlarm.setDefaultPushAlarm(ValnorixApplication.getInstance());
        PushAlarm.cancelPush(ValnorixApplication.getInstance(), "com.valnorix.circle.alarm.GET_IM_PUSH_ACTION");
        ChatManager.getInstance().fetchConfig();
        Intent coreServiceIntent = new Intent(ValnorixApplication.getInstance(), CoreService.class);
        ValnorixApplication.getInstance().stopService(coreServiceIntent);

    }

    public static boolean isInApplication(){
        return appInForeground;
    }


    private static void onExitApplication() {
        appInForeground = false;
        MessageListAdapter.enabled = true;
        currentScene = "desktop";
        if(AppPrefs.hasUserId(ValnorixApplication.getInstance()) && NetworkUtils.isNetworkAvailable(ValnorixApplication.getInstance()) && !AppPrefs.isKicouted(ValnorixApplication.getInstance())) {
            PushAlarm.setPushAlarm(ValnorixApplication.getInstance(), 1, "com.valnorix.circle.alarm.GET_PUSH_ACTION");
            Intent coreServiceIntent = new Intent(ValnorixApplication.getInstance(), CoreService.class);
            ValnorixApplication.getInstance().startService(coreServiceIntent);
            if(ChatManager.getInstance().isConnected()) {
                ChatManager.getInstance().changeUser("0");
             }
        }
    }

    /**
     * activity生命周期监听
     */
    public static void onActivityStarted(Activity activity){
        currentActivity = activity;

        // Tested before the increment, so only the start that moves the count from 0 to 1 counts
        // as entering. When one activity opens another, the new one starts before the old one
        // stops, so the count goes 1, 2, 1 and neither entry nor exit fires.
        if(activityCount==0){
            LogUtil.logWarn("AppStateListener", "enter to the Application...");
            onEnterApplication();
        }

        activityCount++;

        // A WebActivity leaves the flag set for a later activity; clearing it before showing means
        // the dialog appears once.
        if(pendingRegisterSuccessDialog && !(activity instanceof WebActivity)) {
            pendingRegisterSuccessDialog = false;
            showRegisterSuccessDialog(activity);
        }
    }

    public static void onActivityStopped(){
        activityCount--;

        if(activityCount==0){
            LogUtil.logWarn("AppStateListener", "out of Application...");
            currentActivity = null;
            onExitApplication();
        }
    }

    public static void markRegisterSuccess() {
        pendingRegisterSuccessDialog = true;
    }

    private static void showRegisterSuccessDialog(final Activity activity) {
        ActionChoiceDialog dialog = new ActionChoiceDialog(activity, R.style.Theme_at_her,
                activity.getString(R.string.register_onekey_register_success_title),
                activity.getString(R.string.register_onekey_register_success_des),
                activity.getString(R.string.register_onekey_register_success_changepwd),
                activity.getString(R.string.register_onekey_register_success_cancel),
                new RegisterSuccessDialogListener());
        dialog.show();
    }
}
