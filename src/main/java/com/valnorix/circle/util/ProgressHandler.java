/*
 * Redraws the UpdateDownloader's notification on each message 1, setting the bar to its progress
 * out of 100 and the text to downloaded/total sizes in MB.
 */
package com.valnorix.circle.util;

import android.os.Handler;
import android.os.Message;

import com.valnorix.circle.R;

class ProgressHandler extends Handler {
    final UpdateDownloader owner;

    ProgressHandler(UpdateDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == 1) {
            owner.remoteViews.setProgressBar(R.id.progressBar1, 100,
                    owner.progress, false);

            String totalSizeStr;
            double f = owner.totalBytes / 1024.0 / 1024.0;
            totalSizeStr = owner.formatSize(f) + "MB";

            String downloadStr;
            // The downloader adds a whole buffer length per read, so its count can pass the total;
            // clamping keeps the text at, say, "5.00MB/5.00MB" when totalBytes is 5,242,880.
            if (owner.downloadedBytes > owner.totalBytes)
                owner.downloadedBytes = owner.totalBytes;
            double downloadedf = owner.downloadedBytes / 1024.0 / 1024.0;
            downloadStr = owner.formatSize(downloadedf) + "MB";

            owner.remoteViews.setTextViewText(R.id.progress_text, downloadStr
                    + "/" + totalSizeStr);

            owner.notification.contentView = owner.remoteViews;

            // Uses id 0, the same one showNotification posts, so this replaces that notification
            // instead of adding another.
            owner.notificationManager.notify(0, owner.notification);

        }
        super.handleMessage(msg);
    }
}
