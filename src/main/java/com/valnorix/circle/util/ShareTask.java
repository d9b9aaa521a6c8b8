/*
 * Runs on the background thread started by ShareUtils.shareToWeixin: it loads the thumbnail and,
 * for image shares, the full image through Picasso's blocking get, compresses the thumbnail and
 * passes everything to WxShareHelper.shareToWechat. Each exit path, including a thrown exception,
 * hides the progress dialog through ShareUtils.showProgress, which posts the dismissal to the UI
 * thread.
 */
package com.valnorix.circle.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.valnorix.circle.R;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.wxapi.WxShareHelper;
import com.squareup.picasso.Picasso;

final class ShareTask implements Runnable {
    final Activity activity;
    final String thumbUrl;
    final String type;
    final String imageUrl;
    final String title;
    final String description;
    final String url;
    /**
     * 0, 1 or 2 as chosen by shareToWeixin from the share type, passed through unchanged.
     */
    final int scene;

    ShareTask(Activity activity, String thumbUrl, String type, String imageUrl, String title,
            String description, String url, int scene) {
        this.activity = activity;
        this.thumbUrl = thumbUrl;
        this.type = type;
        this.imageUrl = imageUrl;
        this.title = title;
        this.description = description;
        this.url = url;
        this.scene = scene;
    }

    @Override
    public void run() {

        try {
            // Picasso's get blocks the calling thread while it loads, which is why this runs off
            // the UI thread; a null result is treated as missing thumbnail data.
            Bitmap thumBmp = Picasso.with(activity).load(thumbUrl).get();
            if (thumBmp == null) {
                CustomToast.makeToast(activity, R.string.share_no_thumb_data,
                        2000).show();
                ShareUtils.showProgress(activity, false);
            } else {
                // type must be non-null, since a null message_type makes equals throw below and
                // lands in the catch, which only hides the dialog.
                byte[] thumb = WxShareHelper.compressThumbnail(thumBmp, true);

                // type holds the message_type option, not the share channel. Image shares send the
                // full bitmap along with the thumbnail bytes; any type other than image, music or
                // video is sent as a webpage.
                if (type.equals("image")) {
                    Bitmap imgBmp = Picasso.with(activity).load(imageUrl).get();
                    if (imgBmp == null) {
                        CustomToast.makeToast(activity, R.string.share_no_bitmap,
                                2000).show();
                        ShareUtils.showProgress(activity, false);
                        return;
                    }

                    WxShareHelper.shareToWechat(activity, thumb, imgBmp, true, title,
                            description, url, "wapshare", "image", scene);

                } else if (type.equals("music")) {
                    WxShareHelper.shareToWechat(activity, thumb, null, false, title,
                            description, url, "wapshare", "music", scene);
                } else if (type.equals("video")) {
                    WxShareHelper.shareToWechat(activity, thumb, null, false, title,
                            description, url, "wapshare", "video", scene);
                } else {
                    WxShareHelper.shareToWechat(activity, thumb, null, false, title,
                            description, url, "wapshare", "webpage", scene);
                }
                
                ShareUtils.showProgress(activity, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShareUtils.showProgress(activity, false);
        }
    }
}
