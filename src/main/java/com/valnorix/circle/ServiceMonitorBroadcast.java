/*
 * Receives system and alarm broadcasts and uses them to keep CoreService running in the
 * background. Every action must first pass three gates: network available (skipped for
 * connectivity changes so a loss of network is still handled), user not kicked, and a stored
 * access token or user id. Alarm actions and boot then start the service, and a connectivity
 * change either starts it with a push alarm while the app is in the background or, on loss, resets
 * the alarms and drops the chat connection.
 */
package com.valnorix.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.im.ChatManager;
import com.valnorix.circle.im.adapter.MessageListAdapter;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.util.NetworkUtils;
import com.valnorix.circle.util.PushAlarm;

public class ServiceMonitorBroadcast extends BroadcastReceiver {
    /**
     * Only the boot and connectivity strings are compared below; an action with no matching branch
     * passes the gates, logs and does nothing else.
     */
    public String bootCompletedAction = "android.intent.action.BOOT_COMPLETED";
    public String connectivityChangeAction = "android.net.conn.CONNECTIVITY_CHANGE";
    public String phoneStateAction = "android.intent.action.PHONE_STATE";
    public String newOutgoingCallAction = "android.intent.action.NEW_OUTGOING_CALL";
    public String smsReceivedAction = "android.provider.Telephony.SMS_RECEIVED";
    public String userPresentAction = "android.intent.action.USER_PRESENT";
    public String timeSetAction = "android.intent.action.TIME_SET";
    public String dateChangedAction = "android.intent.action.DATE_CHANGED";
    public String timezoneChangedAction = "android.intent.action.TIMEZONE_CHANGED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action      = intent.getAction();

        LogUtil.logWarn("ServiceMonitorBroadcast", "action : "+action);

        // Returns early when offline (except on connectivity change) or kicked out, or when neither
        // an access token nor a user id is stored.
        if(!NetworkUtils.isNetworkAvailable(context) && !connectivityChangeAction.equals(action)){
            return;
        }

        if(AppPrefs.isKicouted(ValnorixApplication.getInstance())) {
            return;
        }
        //仅在用户登陆后才开始主动拉取消息
        if(TextUtils.isEmpty(AppPrefs.getAccessToken(context)) && !AppPrefs.hasUserId(context)) {
            return;
        }

        if("com.valnorix.circle.alarm.GET_PUSH_ACTION".equals(action)){    //请求轮询拉取push接口
            startCoreService(context);
        }else if("com.valnorix.circle.alarm.GET_IM_PUSH_ACTION".equals(action)){
            startCoreService(context);
        }else if(connectivityChangeAction.equals(action)){    //手机网络连接状态改变
            LogUtil.logWarn("ServiceMonitorBroadcast", "isNetworkAvailable : "+NetworkUtils.isNetworkAvailable(context));
            if(NetworkUtils.isNetworkAvailable(context)) {
                if(!BaseActivity.isOnForeground) {
                    startCoreService(context);
                    PushAlarm.setPushAlarm(context, 1, "com.valnorix.circle.alarm.GET_PUSH_ACTION");
                }
            }else{
                PushAlarm.setDefaultPushAlarm(context);
                PushAlarm.cancelPush(context, "com.valnorix.circle.alarm.GET_IM_PUSH_ACTION");
                MessageListAdapter.enabled = true;
                ChatManager.getInstance().disconnect(true);
            }
        }else if(bootCompletedAction.equals(action)){
            startCoreService(context);
        }
    }

    public void startCoreService(Context context){
        // Re-checks user id, network and kick state, so every caller, including the alarm
        // branches, can call it unconditionally.
        if(AppPrefs.hasUserId(context) && NetworkUtils.isNetworkAvailable(context) && !AppPrefs.isKicouted(context)) {
            Intent intent = new Intent(context, CoreService.class);
            context.startService(intent);
        }
    }
}
