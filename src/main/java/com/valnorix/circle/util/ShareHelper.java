/*
 * Starts QQ and Qzone shares from a JSON description. The QQ share is built and sent on the
 * caller's thread with a QQShareListener. The Qzone share is built and sent on a new
 * QzoneShareThread.
 */
package com.valnorix.circle.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.valnorix.circle.ValnorixApplication;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class ShareHelper {

    /**
     * Holds one channel name, which is added when the class loads.
     */
    private static ArrayList<String> excludedChannels = new ArrayList<String>();

    static {
        excludedChannels.add("QWALLETPAY__WAPGWCARD");
    }

    public static void shareToQQ2(Activity activity, JSONObject param) {
        String thumbUrl = JsonUtil.getString(param, "thumb_url");
        String title = JsonUtil.getString(param, "title");

        if (TextUtils.isEmpty(title))
            title = "分享给你";

        String text = JsonUtil.getString(param, "text");
        if (TextUtils.isEmpty(text)) {
            text = "    ";
        }

        String picUrl = JsonUtil.getString(param, "pic_url");
        String url = JsonUtil.getString(param, "url");
        String messageType = JsonUtil.getString(param, "message_type");

        Bundle params = new Bundle();
        // For message_type image, the full pic_url is sent as the image; otherwise thumb_url is
        // sent. An empty title falls back to the default title and empty text to four spaces.
        if (messageType.equals("image")) {
            params.putString("imageUrl", picUrl);
        } else {
            params.putString("imageUrl", thumbUrl);
        }
        params.putString("title", title);
        params.putString("summary", text);
        params.putString("targetUrl", url);
        params.putString("appName", "示例应用");
        Tencent mTencent = ValnorixApplication.getInstance().getTencent();
        mTencent.shareToQQ(activity, params, new QQShareListener(activity));
    }

    public static void shareToQzone(Activity activity, JSONObject param) {
        // Each call starts a new thread, and the call returns at once.
        new QzoneShareThread(param, activity).start();
    }

}
