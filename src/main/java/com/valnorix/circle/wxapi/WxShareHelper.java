/*
 * Helps share to WeChat in two ways. shareToWechat builds an SDK media message and sends it with a
 * transaction tag that WXEntryActivity later matches. shareImage and shareImages send local image
 * files by explicit intents to WeChat's own share screens. compressThumbnail makes the small JPEG
 * that shareToWechat requires as thumbData, and checkWechatReady and isWechatInstalled tell
 * whether sharing can go ahead.
 */
package com.valnorix.circle.wxapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.views.CustomToast;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WxShareHelper {
    public static ArrayList<String> shareTargets = new ArrayList<>();
    static {
        shareTargets.add("WECHAT__WECHATAPP");
        shareTargets.add("WECHAT__WECHATMOB");

    }


    /**
     * Crops the top-left square whose side is the shorter dimension and scales it to 80 by 80; a
     * 300x200 bitmap gives a 200x200 crop. With isRecycled true the source bitmap is recycled
     * after drawing, so the caller must not use it afterwards.
     */
    public static byte[] compressThumbnail(Bitmap bitmap, boolean isRecycled) {
        // RGB_565 has no alpha channel, so the thumbnail is always opaque.
        Bitmap thumbnailBmp = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
        Canvas ct = new Canvas(thumbnailBmp);

        int w;
        int h;
        if(bitmap.getHeight() > bitmap.getWidth()){
            w = bitmap.getWidth();
            h = bitmap.getWidth();
        }else{
            w = bitmap.getHeight();
            h = bitmap.getHeight();
        }
        ct.drawBitmap(bitmap, new Rect(0, 0, w, h), new Rect(0, 0, 80, 80), null);
        if(isRecycled) {
            bitmap.recycle();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumbnailBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        thumbnailBmp.recycle();
        // The bytes are copied out before closing; closing a ByteArrayOutputStream has no effect,
        // so the catch only satisfies the checked exception.
        byte[] thumbnail = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return thumbnail;
    }

    /**
     * Returns true only when WeChat is installed and its version supports the SDK API. Otherwise
     * it returns false, after an install prompt if alertDialog is true. The install check comes
     * first, so a missing app never gets the outdated-version message.
     */
    public static boolean checkWechatReady(Context context, boolean alertDialog) {
        IWXAPI api = ValnorixApplication.getInstance().getWeixinAPI();
        if(!api.isWXAppInstalled()) {
            if (alertDialog) {
                final String downloadUrl = AppPrefs.getWeixinDownloadUrl(context);
                new MessageBoxDialog.MessageBoxBuilder(context, 2)
                        .setMessage("爱美丽，你还没有下载微信喔～", R.style.MessageBoxMessageStyle)
                        .setPositiveButton("安装", R.style.DoneButtonStyle, 0, new InstallWechatListener(downloadUrl, context))
                        .setNegativeButton("取消", R.style.CancelButtonStyle, 0, null).setCancelable(false)
                        .create().show();
            }
            return false;
        } else if(!api.isWXAppSupportAPI()) {
            if (alertDialog) {
                final String downloadUrl = AppPrefs.getWeixinDownloadUrl(context);
                new MessageBoxDialog.MessageBoxBuilder(context, 2)
                        .setMessage("您的微信不是最新版，需要安装最新版吗？", R.style.MessageBoxMessageStyle)
                        .setPositiveButton("安装", R.style.DoneButtonStyle, 0, new InstallWechatListener(downloadUrl, context))
                        .setNegativeButton("取消", R.style.CancelButtonStyle, 0, null).setCancelable(false)
                        .create().show();
            }
            return false;
        }
        return true;
    }

    public static void shareToWechat(Context context, byte[] thumb, Bitmap bitmap, boolean isRecycled, String title,
                                     String content, String link, String TAG, String type, int scene) {
        // thumb is required for every message type and is checked before the type.
        if(thumb == null || thumb.length == 0) {
            CustomToast.makeToast(context, R.string.share_no_thumb_data, 2000).show();
            return;
        }

        WXMediaMessage msg = null;
        // type picks the media object: "image" needs a bitmap, while "music", "video" and
        // "webpage" put link into their URL field.
        if("image".equals(type)) {
            if (bitmap == null) {
                CustomToast.makeToast(context, R.string.share_no_bitmap, 2000).show();
                return;
            }

            WXImageObject imgObj = new WXImageObject(bitmap);
            msg = new WXMediaMessage(imgObj);
            msg.title = title;
            msg.description = content;
            msg.thumbData = thumb;

        } else if("music".equals(type)) {
            WXMusicObject music = new WXMusicObject();
            music.musicLowBandUrl = link;
            msg = new WXMediaMessage(music);
            msg.title = title;
            msg.description = content;
            msg.thumbData = thumb;

        } else if("video".equals(type)) {
            WXVideoObject music = new WXVideoObject();
            music.videoUrl = link;
            msg = new WXMediaMessage(music);
            msg.title = title;
            msg.description = content;
            msg.thumbData = thumb;

        } else if("webpage".equals(type)) {
            WXWebpageObject web = new WXWebpageObject();
            web.webpageUrl = link;
            msg = new WXMediaMessage(web);
            msg.title = title;
            msg.description = content;
            msg.thumbData = thumb;

        }

        // Any other type leaves msg null and ends here with the failure toast.
        if(msg == null) {
            CustomToast.makeToast(context, R.string.share_failed, 2000).show();
            return;
        }

        IWXAPI api = ValnorixApplication.getInstance().getWeixinAPI();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // TAG becomes the transaction that WXEntryActivity.onResp dispatches on; scene is passed
        // through unchanged.
        req.transaction = TAG;
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
        // Recycles only after sendReq, so the message is built from a live bitmap.
        if(bitmap != null && isRecycled) {
            bitmap.recycle();;
        }
    }

    /**
     * Sends one local file by explicit intent to WeChat's image-share component, not through the
     * SDK. A missing app or a missing file ends with a toast.
     */
    public static void shareImage(Context context, String mPicPath) {
        if(!isWechatInstalled(context)) {
            CustomToast.makeToast(context, "您没有安装微信", 2000).show();
            return;
        }

        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        File file = new File(mPicPath);
        if(file != null && file.exists()) {
            Uri uri = Uri.fromFile(new File(mPicPath));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(intent);
        } else {
            CustomToast.makeToast(context, "文件不存在!", 2000).show();
        }

    }

    /**
     * Targets WeChat's timeline share screen with each path in picList that is non-empty and names
     * an existing file; other paths are dropped silently. Only when none remain does it stop with
     * a toast. The description goes in under the extra key "Kdescription".
     */
    public static void shareImages(Context context, String description, List<String> picList) {
        if(!isWechatInstalled(context)) {
            CustomToast.makeToast(context, "您没有安装微信", 2000).show();
            return;
        }

        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (String picUrl : picList) {
            if (!TextUtils.isEmpty(picUrl)) {
                File file = new File(picUrl);
                if (file != null && file.exists()) {
                    imageUris.add(Uri.fromFile(file));
                }
            }
        }
        if (imageUris.size() == 0) {
            CustomToast.makeToast(context, "图片不存在!", 2000).show();
            return;
        }

        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
        intent.putExtra("Kdescription", description);
        context.startActivity(intent);
    }

    /**
     * Asks the package manager for WeChat's package. The lookup throws when the package is absent,
     * and the exception is caught, so the method returns false.
     */
    public static boolean isWechatInstalled(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo("com.tencent.mm", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }
}
