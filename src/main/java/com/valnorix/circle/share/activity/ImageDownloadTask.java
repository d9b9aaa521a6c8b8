/*
 * Downloads every image URL in the map on a background thread and saves each one to the cache.
 * Back on the main thread, it turns the URLs into local paths and, if the QR option is checked,
 * fills the QR preview. It then schedules the capture and finish runnables, which read this task's
 * fields and change savedPaths in turn.
 */
package com.valnorix.circle.share.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.valnorix.circle.util.BitmapUtils;
import com.valnorix.circle.util.CacheKeys;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

class ImageDownloadTask extends AsyncTask<Void, Void, Boolean> {
    final NewNinePicsShareActivity activity;
    final Map urlMap;
    final List savedPaths;
    final View anchorView;
    final String shareText;

    ImageDownloadTask(NewNinePicsShareActivity activity, Map urlMap, List savedPaths, View anchorView, String shareText) {
        this.activity = activity;
        this.urlMap = urlMap;
        this.savedPaths = savedPaths;
        this.anchorView = anchorView;
        this.shareText = shareText;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The try wraps the whole loop, so the first IOException stops all later downloads, yet
        // the task still returns true.
        try {
            if (urlMap != null && urlMap.size() > 0) {
                Iterator iterator = urlMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry entry = (Entry) iterator.next();
                    String url = (String) entry.getValue();
                    // Picasso's get() blocks until the image arrives, which is only allowed off
                    // the main thread. RGB_565 uses half the memory per pixel of ARGB_8888.
                    Bitmap bitmap = Picasso.with(activity).load(url).config(Bitmap.Config.RGB_565).get();
                    BitmapUtils.saveBitmap(bitmap, CacheKeys.toKey(url) + ".JPEG");
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    protected void onDownloadDone(Boolean succ) {
        if (urlMap != null) {
            Iterator iterator = urlMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                String url = (String) entry.getValue();
                // Remote URLs are swapped for their cached file path, and any other value is kept
                // as it stands. Empty results are skipped, so savedPaths can end up shorter than
                // urlMap, which ShareFinishRunnable checks.
                if (url.startsWith("http")) {

                    url = BitmapUtils.getImagePath(url);
                }
                if (!TextUtils.isEmpty(url)) {

                    savedPaths.add(url);
                }
            }
        }
        if (activity.shareInfo != null) {
            if (activity.addQrcodeCheckBox.isChecked()) {
                // Picks the value under the smallest key as the image shown beside the QR code.
                // For example, keys {3, 1, 7} give 1. With an empty map, minKey stays
                // Integer.MAX_VALUE.
                int minKey = Integer.MAX_VALUE;
                for (Integer key : (Set<Integer>) urlMap.keySet()) {
                    minKey = key <= minKey ? key : minKey;

                }
                activity.shareText = (String) urlMap.get(minKey);
                if (activity.goodsImageView != null) {
                    // Uses the cached file when a path is known, and otherwise loads the URL
                    // directly.
                    String path = BitmapUtils.getImagePath(activity.shareText);
                    if (!TextUtils.isEmpty(path)) {
                        Picasso.with(activity).load(new File(path)).into(activity.goodsImageView);
                    } else {

                        Picasso.with(activity).load(activity.shareText).into(activity.goodsImageView);
                    }
                    if (activity.shareInfo != null && !TextUtils.isEmpty(activity.shareInfo.shareUrl)) {
                        try {
                            // The QR code encodes the share URL at size 100. If encoding fails,
                            // the QR image is simply left unset.
                            Bitmap qrBitmap = com.zxing.util.QrCodeUtil.createQrCode(activity.shareInfo.shareUrl, 100);
                            activity.qrImageView.setImageBitmap(qrBitmap);
                        } catch (com.google.zxing.WriterException e) {

                            e.printStackTrace();
                        }
                    }

                }
                // Both delays count from the same moment, so the 500 ms capture runs before the
                // 600 ms finish and its reordered savedPaths is what gets shared. Without the QR
                // option, the finish step runs alone.
                anchorView.postDelayed(new CacheFirstImageRunnable(this), 500);
            }
            anchorView.postDelayed(new ShareFinishRunnable(this), 600);
        }

    }

    @Override
    protected void onPostExecute(Boolean succ) {
        onDownloadDone(succ);

    }
}
