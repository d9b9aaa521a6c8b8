/*
 * Background task for NinePicsShareActivity that makes sure every selected remote image has a
 * cached JPEG, then on the UI thread turns the selection into local file paths and hands them to
 * WxShareHelper. The constructor receives the selection map (grid position to URL or path) and a
 * list that this task fills with paths. doInBackground downloads only the URLs BitmapUtils has no
 * cached file for. applyResults resolves each entry to a path, can swap the first image for a
 * captured QR-code card after 500 ms, and then shares or warns after 600 ms. The two delays make
 * the swap land in imagePaths before the share reads it.
 */
package com.valnorix.circle.share.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.valnorix.circle.util.BitmapUtils;
import com.valnorix.circle.util.CacheKeys;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.wxapi.WxShareHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ImageDownloadTask2 extends AsyncTask<Void, Void, Boolean> {
  final NinePicsShareActivity activity;
  /**
   * Keys are grid positions and values are remote URLs or local paths; the smallest key is treated
   * as the first chosen image.
   */
  final Map urlMap;
  /**
   * Output list of local paths, filled here, edited by the delayed QR step and finally passed to
   * WxShareHelper.
   */
  final List imagePaths;
  final View anchorView;
  final String shareContent;

  ImageDownloadTask2(NinePicsShareActivity activity, Map identities, List paths, View anchorView, String shareContent) {
    this.activity = activity;
    this.urlMap = identities;
    this.imagePaths = paths;
    this.anchorView = anchorView;
    this.shareContent = shareContent;
  }

  @Override
  protected Boolean doInBackground(Void... voids) {
    try {
      // A failed download jumps out of the whole loop into the catch, so later URLs are not
      // fetched; the task still returns true, and the gap only shows as a shorter imagePaths.
      if (this.urlMap != null && this.urlMap.size() > 0) {
        Iterator<Map.Entry<Integer, String>> iterator = this.urlMap.entrySet().iterator();
        while (iterator.hasNext()) {
          Map.Entry<Integer, String> map = iterator.next();
          String url = map.getValue();
          String cachedFile = BitmapUtils.getImagePath(url);
          if (cachedFile == null) {
            LogUtil.logDebug("NinePicsShareActivity", "not found cache image" + url);
            // Picasso's get() loads synchronously, which works here because doInBackground runs
            // off the main thread; RGB_565 uses half the memory per pixel of ARGB_8888.
            Bitmap bitmap = Picasso.with(this.activity).load(url).config(Bitmap.Config.RGB_565).get();
            String fileName = CacheKeys.getCacheKey(url) + ".JPEG";
            BitmapUtils.saveBitmap(bitmap, fileName);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return true;
  }

  @Override
  protected void onPostExecute(Boolean success) {
    applyResults(success);
  }

  /**
   * Runs on the UI thread after the download. An http entry is replaced by its cached path and
   * dropped if none is found, so imagePaths can end up shorter than urlMap.
   */
  protected void applyResults(Boolean success) {
    if (this.urlMap != null) {
      Iterator<Map.Entry<Integer, String>> iterator = this.urlMap.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<Integer, String> map = iterator.next();
        String target = map.getValue();
        if (target.startsWith("http")) {
          target = BitmapUtils.getImagePath(target);
        }
        if (!TextUtils.isEmpty(target)) {
          imagePaths.add(target);
        }
      }
    }
    if (activity.shareInfo != null) {
      if (activity.addQrcodeCheckBox.isChecked()) {
        // Finds the smallest selected position and takes its URL as shareText; for example, keys
        // {4, 1, 7} give 1.
        int index = Integer.MAX_VALUE;
        Set<Integer> set = urlMap.keySet();
        for (Integer i : set) {
          index = i.intValue() <= index ? i.intValue() : index;
        }
        activity.shareText = (String) urlMap.get(index);
        if (activity.goodsImageView != null) {
          String path = BitmapUtils.getImagePath(activity.shareText);

          if (!TextUtils.isEmpty(path)) {
            Picasso.with(activity).load(new File(path)).into(activity.goodsImageView);
          } else {
            Picasso.with(activity).load(activity.shareText).centerCrop().into(activity.goodsImageView);
          }

          if (activity.shareInfo != null && !TextUtils.isEmpty(activity.shareInfo.shareUrl)) {
            try {
              // Builds a QR code for shareUrl, with size argument 100, and shows it in
              // qrImageView.
              Bitmap bitmap = com.zxing.util.QrCodeUtil.createQrCode(activity.shareInfo.shareUrl, 100);
              activity.qrImageView.setImageBitmap(bitmap);
            } catch (com.google.zxing.WriterException e) {
              e.printStackTrace();
            }
          }
        }
        // Waiting 500 ms gives the Picasso load and the QR bitmap time to reach their views before
        // hiddenView is captured. This runnable is posted before the 600 ms share runnable, so the
        // swap is applied first.
        anchorView.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (activity.hiddenView != null) {
              // put the rendered QR-code image in place of the first selected image
              Bitmap bitmap = BitmapUtils.captureView(activity.hiddenView);
              String cacheKey = CacheKeys.getCacheKey(activity.shareInfo.shareUrl);
              String fileName = cacheKey + ".JPEG";
              BitmapUtils.overwriteBitmap(bitmap, fileName);
              imagePaths.remove(BitmapUtils.getImagePath(activity.shareText));
              imagePaths.add(0, BitmapUtils.getImagePath(activity.shareInfo.shareUrl));
            }
          }
        }, 500);
      }
      anchorView.postDelayed(new Runnable() {
        @Override
        public void run() {
          activity.dismissDialog();
          // Shares only when every selection produced a path, for example 3 selected and 3 paths.
          // With 3 selected and 2 paths, it shows the network retry toast and the activity stays
          // open.
          if (imagePaths.size() >= urlMap.size()) {
            WxShareHelper.shareImages(activity, shareContent, imagePaths);
            activity.finish();
          } else if (imagePaths.size() < urlMap.size()) {
            CustomToast.makeToast(activity, "网络不给力，所选图片未能全部下载,请重试!", 4000).show();
          }
        }
      }, 600);
    }
  }
}
