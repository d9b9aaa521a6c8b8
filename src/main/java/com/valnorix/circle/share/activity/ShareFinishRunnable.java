/*
 * Final step of the picture share: it closes the progress dialog first. It shares through
 * WxShareHelper and closes the activity only when at least as many paths were saved as URLs were
 * requested. For example, 8 of 9 shows a retry toast instead.
 */
package com.valnorix.circle.share.activity;

import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.wxapi.WxShareHelper;

class ShareFinishRunnable implements Runnable {
    final ImageDownloadTask task;

    ShareFinishRunnable(ImageDownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.dismissDialog();
        if (task.savedPaths.size() >= task.urlMap.size()) {

            WxShareHelper.shareImages(task.activity, task.shareText, task.savedPaths);
            task.activity.finish();
        } else if (task.savedPaths.size() < task.urlMap.size()) {
            CustomToast.makeToast(task.activity, "网络不给力，所选图片未能全部下载,请重试!", 4000).show();
        }
    }
}
