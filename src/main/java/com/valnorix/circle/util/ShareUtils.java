/*
 * Starts a WeChat share from a JSON option and drives the progress dialog around it. shareToWeixin
 * reads the options, maps type to a scene number, shows the dialog and starts a new thread running
 * ShareTask, which hides the dialog when it finishes. showProgress moves both showing and hiding
 * onto the activity's UI thread and does nothing for activities that are not a BaseActivity.
 */
package com.valnorix.circle.util;

import android.app.Activity;
import android.text.TextUtils;

import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.wxapi.WxShareHelper;

public class ShareUtils {
    
    public static void showProgress(Activity activity, boolean show) {
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            
            if (show) {
                baseActivity.runOnUiThread(new ShowDialogTask(baseActivity));
            } else {
                baseActivity.runOnUiThread(new DismissDialogTask(baseActivity));
            }
        }
    }

    /**
     * Returns early, with no dialog shown, when option is null or WxShareHelper reports WeChat not
     * ready. type must be non-null because it is lower-cased, and a blank text becomes three
     * spaces so the description passed on is never empty.
     */
    public static void shareToWeixin(Activity activity, org.json.simple.JSONObject option) {
        if (option == null) {
            return;
        }
            
        boolean isReady = WxShareHelper.checkWechatReady(activity, true);
        
        if (isReady == false) {
            return;
        }
        
        String type = JsonUtil.getString(option, "type");
        type = type.toLowerCase();
        
        String title = JsonUtil.getString(option, "title");
        if (TextUtils.isEmpty(title)) {
            title = ValnorixApplication.getInstance().getResources().getString(R.string.share_default_title);
        }

        String text = JsonUtil.getString(option, "text");
        if (TextUtils.isEmpty(text)) {
            text = "   ";
        }

        String url = JsonUtil.getString(option, "url");
        String image = JsonUtil.getString(option, "pic_url");
        String thumb = JsonUtil.getString(option, "thumb_url");
        String message_type = JsonUtil.getString(option, "message_type");

        // weixin maps to 0, weixin_timeline to 1, weixin_favorite to 2, and any other type keeps
        // 0.
        int scene = 0;
        if (type.equals("weixin")) {
            scene = 0;
        } else if (type.equals("weixin_favorite")) {
            scene = 2;
        } else if (type.equals("weixin_timeline")) {
            scene = 1;
        }

        ShareUtils.showProgress(activity, true);
        (new Thread(new ShareTask(activity, thumb, message_type, image, title, text, url,
                scene)))
                .start();
    }
    
}
