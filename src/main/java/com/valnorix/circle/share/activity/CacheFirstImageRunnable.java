/*
 * Deferred step of the picture share: it renders the hidden view to a bitmap and overwrites the
 * cached file keyed by the share URL. It then puts that file's path first in the task's saved
 * paths, in place of the path of the image chosen in onDownloadDone.
 */
package com.valnorix.circle.share.activity;

import com.valnorix.circle.util.BitmapUtils;
import com.valnorix.circle.util.CacheKeys;

class CacheFirstImageRunnable implements Runnable {
    final ImageDownloadTask task;

    CacheFirstImageRunnable(ImageDownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.hiddenView != null) {
            BitmapUtils.overwriteBitmap(BitmapUtils.captureView(task.activity.hiddenView), CacheKeys.toKey(task.activity.shareInfo.shareUrl)
                    + ".JPEG");
            task.savedPaths.remove(BitmapUtils.getImagePath(task.activity.shareText));
            task.savedPaths.add(0, BitmapUtils.getImagePath(task.activity.shareInfo.shareUrl));
        }
    }
}
