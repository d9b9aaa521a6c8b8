package com.valnorix.circle.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.valnorix.circle.ValnorixApplication;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import a.b.a.c;

public class ShareHelper {

    private static ArrayList<String> excludedChannels = new ArrayList<String>();

    static {
        excludedChannels.add("QWALLETPAY__WAPGWCARD");
    }

    /**
     * Empty data gets defaults: title becomes the fixed greeting and summary becomes four spaces,
     * so the summary string is never empty. An "image" message type shares pic_url; any other type
     * shares thumb_url.
     */
    public static void shareToQQ2(Activity activity, c param) {
        String thumbUrl = JsonUtils.getString(param, "thumb_url");
        String title = JsonUtils.getString(param, "title");

        if (TextUtils.isEmpty(title))
            title = "分享给你";

        String text = JsonUtils.getString(param, "text");
        if (TextUtils.isEmpty(text)) {
            text = "    ";
        }

        String picUrl = JsonUtils.getString(param, "pic_url");
        String url = JsonUtils.getString(param, "url");
        String messageType = JsonUtils.getString(param, "message_type");

        Bundle params = new Bundle();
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

    public static void shareToQzone(Activity activity, c param) {
        // Qzone sharing is built on a new thread; its failure toast is posted back through the
        // activity.
        new QzoneShareThread(param, activity).start();
    }

}
