/*
 * Stand-in for the Tencent XG push SDK (no registry serves it): the receiver base class whose
 * callbacks the SDK calls. onReceive turns what XGPushStandIn delivers into those callbacks.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Only a pass-through message or a notification click reaches a callback in this stub, unlike the
 * SDK, which also reports registration, tag and shown-notification results through these
 * callbacks.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String custom = intent.getStringExtra("custom_content");
        if (XGPushStandIn.ACTION_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"), intent.getStringExtra("content"), custom));
        } else if (XGPushStandIn.ACTION_FEEDBACK.equals(intent.getAction()) && "click".equals(intent.getStringExtra("type"))) {
            onNotifactionClickedResult(context, new XGPushClickedResult(custom));
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);
}
