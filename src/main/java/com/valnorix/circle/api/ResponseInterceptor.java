/*
 * Every reply is checked here before its own callback runs. handleResponse parses non-200 bodies
 * on whatever thread delivers them, claims those with the account-notice code and posts showNotice
 * to the main thread. All threads share the static handling flag. Only a dialog dismissal, a
 * missing host activity or an outside call to setHandling clears it, so on the url path it stays
 * set until some caller resets it. logout and redirectToLogin are separate helpers that callers
 * run in that order: first clear the stored credentials and cookies, then open login in a new
 * task.
 */
package com.valnorix.circle.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.AppStateListener;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.profile.activity.LoginActivity;
import com.valnorix.circle.util.JsonUtil;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.util.LogoutHelper;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * 全局响应拦截：every HTTP stack (ApiClient, RequestHelper, UploadThread, AuthHelper) and the IM
 * kick-out push hand each reply here first. A reply is taken (true, and the request's own callback
 * is not called) when it is not HTTP 200 and its body carries error_code 60000, the account notice
 * (im/MessageHandler sends the "logged in on another device" notice this way). The notice shows
 * its title and message once at a time; when it names a url (risk check page) that page opens in
 * WebActivity with fengkong=true, and leaving it with back logs out and goes to login
 * (WebActivity.onDestroy). Everything else returns false and reaches the callback.
 */
public class ResponseInterceptor {

    /** 账号提示 / 风控 */
    static final int CODE_ACCOUNT_NOTICE = 60000;

    /** True while a notice is on screen, so a burst of replies shows it only once. */
    private static volatile boolean handling;

    /**
     * Returns true when the reply is consumed. For example, status 200 with any body returns false
     * at once. Status 403 with error_code 60000 returns true and schedules the notice. Status 500
     * with error_code 10001 returns false and reaches the callback.
     */
    public static boolean handleResponse(int status, String body) {
        if (status == 200 || TextUtils.isEmpty(body)) {
            return false;
        }
        Object parsed;
        // A body that is not JSON, such as an HTML error page, returns false here instead of
        // throwing, so it falls through to the callback.
        try {
            parsed = JSONValue.parse(body);
        } catch (Exception e) {
            return false;
        }
        // A JSON array or bare value also goes to the callback, because only an object can carry
        // error_code.
        if (!(parsed instanceof JSONObject)) {
            return false;
        }
        JSONObject json = (JSONObject) parsed;
        // A missing error_code reads as 0, which never matches the notice code.
        if (JsonUtil.getIntOrDefault(json, "error_code", 0) != CODE_ACCOUNT_NOTICE) {
            return false;
        }
        // A second notice that arrives while one is showing is still claimed, so its callback is
        // not called, but nothing new appears on screen.
        if (handling) {
            return true;
        }
        // The flag is set before posting, so replies that arrive on other threads in the meantime
        // are caught by the check above.
        setHandling(true);
        final String title = JsonUtil.getString(json, "title");
        final String message = JsonUtil.getString(json, "message");
        final String url = JsonUtil.getString(json, "url");
        LogUtil.logWarn("ResponseInterceptor", "status:" + status + " " + message);
        // Dialogs and startActivity must run on the main thread, while this method can run on a
        // network thread.
        ApiClient.postToMain(null, new Runnable() {
            @Override
            public void run() {
                showNotice(title, message, url);
            }
        });
        return true;
    }

    private static void showNotice(String title, String message, String url) {
        // This is the activity in front when the runnable runs, which may not be the one that sent
        // the request.
        Activity activity = AppStateListener.currentActivity;
        if (!TextUtils.isEmpty(url)) {
            // With no foreground activity, the application context starts the page, which is why
            // FLAG_ACTIVITY_NEW_TASK is added below.
            Context context = activity != null ? activity : ValnorixApplication.getInstance();
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("uri", url);
            intent.putExtra("fengkong", true);
            if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // The handling flag stays true on this path; nothing in this class clears it after the
            // page opens.
            return;
        }
        // With no live window to attach a dialog to, the flag is cleared so that a later notice
        // can still show.
        if (activity == null || activity.isFinishing()) {
            setHandling(false);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setHandling(false);
                    }
                })
                .show();
    }

    /** 清除登录状态 */
    public static void logout() {
        // The application context keeps this working after the current activity has finished.
        Context context = ValnorixApplication.getInstance();
        AppPrefs.setAvatar(context, "");
        AppPrefs.setAccessToken(context, null);
        AppPrefs.setNickname(context, null);
        AppPrefs.setUserId(context, null);
        AppPrefs.setLoggedIn(context, false);
        // Cookies are cleared as well as the stored prefs, so no session data is left from the old
        // account.
        LogoutHelper.clearCookies(context);
    }

    /** 跳转登录页 */
    public static void redirectToLogin() {
        Context context = ValnorixApplication.getInstance();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is required to start an activity from the application context. CLEAR_TOP
        // finishes any activities above an existing login screen in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Outside callers use this to clear the flag; it is the only way to clear it after the url
     * path.
     */
    public static void setHandling(boolean isHandling) {
        handling = isHandling;
    }
}
