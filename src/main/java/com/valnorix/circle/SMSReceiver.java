/*
 * Watches incoming SMS for verification codes on behalf of a static list of listeners. The first
 * addListener call registers one shared receiver with the application context, and removing the
 * last listener unregisters it, so messages are read only while someone listens. Each received
 * message whose body carries both markers has its first run of digits handed to every listener.
 */
package com.valnorix.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSReceiver extends BroadcastReceiver {

    public static interface AuthCodeListener {
        void onReceiveAuthCode(String authCode);
    }

    private static SMSReceiver receiver;
    private static final List<AuthCodeListener> listeners = new ArrayList<>();

    public static void addListener(AuthCodeListener listener) {
        listeners.add(listener);

        // Registered only when none exists; later listeners join the same receiver. The list keeps
        // duplicates, so a listener added twice is told twice.
        if (receiver == null) {
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            filter.setPriority(Integer.MAX_VALUE);

            receiver = new SMSReceiver();
            ValnorixApplication.getInstance().registerReceiver(receiver, filter);
        }
    }

    public static void removeListener(AuthCodeListener listener) {
        listeners.remove(listener);

        // List.remove drops one occurrence, so a listener added twice must be removed twice before
        // the receiver is unregistered.
        if (listeners.isEmpty() && receiver != null) {
            ValnorixApplication.getInstance().unregisterReceiver(receiver);

            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.get("pdus") != null) {
                Object[] objs = (Object[]) bundle.get("pdus");
                SmsMessage[] messages = new SmsMessage[objs.length];
                for (int i = 0; i < objs.length; i++) {
                    // Each PDU becomes its own SmsMessage, and every part is tested separately
                    // below.
                    messages[i] = SmsMessage.createFromPdu((byte[])objs[i]);
                }
                for (SmsMessage message : messages) {

                    String messageBody = message.getMessageBody();
                    if (isAuthCodeMessage(messageBody)) {
                        String authCode = extractAuthCode(messageBody);
                        // Iterating over a copy lets a listener remove itself inside
                        // onReceiveAuthCode without a ConcurrentModificationException. A matching
                        // body with no digits still notifies, with an empty string.
                        for (AuthCodeListener listener : new ArrayList<>(listeners)) {
                            if (listener != null) {
                                listener.onReceiveAuthCode(authCode);
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isAuthCodeMessage(String body) {
        return !TextUtils.isEmpty(body) && body.contains("示例商城") && body.contains("验证码");
    }

    private String extractAuthCode(String body) {
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        // Keeps the first run of digits in the body. For example, "验证码 4821，5分钟内有效" gives
        // "4821".
        Pattern p = Pattern.compile("[0-9]+");
        Matcher m = p.matcher(body);
        String authCode = m.find() ? m.group() : "";

        return authCode;
    }
}
