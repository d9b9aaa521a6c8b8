/*
 * Builds a Qzone share request from a JSON object and hands it to the application's Tencent
 * instance off the calling thread. run reads the title, text, url and image fields, fills defaults
 * for an empty title or text, and passes a QzoneShareListener that reports errors back through
 * this thread's activity.
 */
package com.valnorix.circle.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.valnorix.circle.ValnorixApplication;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import org.json.simple.JSONObject;

final class QzoneShareThread extends Thread {

    final JSONObject params;
    final Activity activity;

    QzoneShareThread(JSONObject shareParams, Activity shareActivity) {
        super();
        params = shareParams;
        activity = shareActivity;
    }

    @Override
    public void run() {
        String thumbUrl = JsonUtil.getString(params, "thumb_url");
        String title = JsonUtil.getString(params, "title");

        if (TextUtils.isEmpty(title))
            title = "分享给你";
        String text = JsonUtil.getString(params, "text");
        if (TextUtils.isEmpty(text)) {
            text = "    ";
        }

        String targetUrl = JsonUtil.getString(params, "url");

        String picUrl = JsonUtil.getString(params, "pic_url");

        // This Bundle shadows the JSON params field, so every read from the JSON must come before
        // this line.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", text);
        params.putString("targetUrl", targetUrl);
        ArrayList<String> imageUrls = new ArrayList<String>();
        // At most one image URL is sent: thumb_url wins over pic_url, and with neither the list is
        // empty.
        if (!TextUtils.isEmpty(thumbUrl)) {
            imageUrls.add(thumbUrl);
        } else if (!TextUtils.isEmpty(picUrl)) {
            imageUrls.add(picUrl);
        }
        params.putStringArrayList("imageUrl", imageUrls);
        params.putString("appName", "示例应用");
        Tencent mTencent = ValnorixApplication.getInstance().getTencent();
        mTencent.shareToQzone(
                activity, params, new QzoneShareListener(this));
    }
}
