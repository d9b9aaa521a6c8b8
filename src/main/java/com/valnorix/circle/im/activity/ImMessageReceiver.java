/*
 * Relays a picture result broadcast into the chat. Only broadcasts whose caller extra matches this
 * activity's simple class name are used. The response JSON is parsed into a ChatPicture, wrapped
 * in a ChatItemModel sent by the current user, and published through imClient.
 */
package com.valnorix.circle.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.im.model.ChatItemModel;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.ChatMessage.ChatPicture;
import com.valnorix.circle.util.LogUtil;

class ImMessageReceiver extends BroadcastReceiver {

    private final ImActivity activity;

    ImMessageReceiver(ImActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String caller = intent.getStringExtra("caller");
        String temp = intent.getStringExtra("response");

        // The name check keeps broadcasts aimed at other screens from being sent here.
        if (activity.getClass().getSimpleName().equals(caller)) {
            LogUtil.logWarn("ImActivity", "response : " + temp);
            

            ChatPicture gd = activity.gson.fromJson(temp, ChatPicture.class);

            // Gson returns null for a null or empty response, so a broadcast without a response
            // extra publishes nothing.
            if (gd == null) {
                return;
            }
            ChatItemModel msg = new ChatItemModel();
            msg.fromId = AppPrefs.getUserId(activity);
            msg.picture = gd;
            activity.imClient.publishMessage(msg);
        }
    }
    
}
