/*
 * Renders a row of share buttons and, once attach has supplied a host activity and a
 * ShareCallback, turns a button click into a share for the matching ShareTarget. init inflates the
 * layout and hides buttons according to XML attributes; onClick filters clicks by network state
 * and a one-second debounce, reports to the callback, and posts delayed task objects that receive
 * this view. Helpers capture a view as a bitmap, pass it to the WeChat helper or an Instagram send
 * intent, or save it to the gallery, reporting the gallery outcome as a Handler message.
 */
package com.valnorix.circle.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.request.SimpleRequest;
import com.valnorix.circle.util.ImageUtils;
import com.valnorix.circle.util.NetworkUtils;
import com.valnorix.circle.wxapi.WxShareHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PostShareView extends FrameLayout implements View.OnClickListener {
    /**
     * 分享对象
     */
    public static enum ShareTarget {
        pengyouq,
        weixin,
        ins,
        sina,
        album;
    }

    /**
     * Supplied through attach; for the pengyouq, ins and album buttons onClick calls trackTarget
     * and then appendQuery before scheduling its task, while the weixin button calls neither.
     */
    public static interface ShareCallback {
        /**
         * @return 返回分享时需要截图的View
         */
        public View getTargetView(ShareTarget target);

        /**
         * 获取当前帖子的分享地址
         */
        public String getShareUrl();

        /**
         * 在url后加参数的方法
         */
        public void appendQuery(String query);

        /**
         * 对不同渠道的分享行为进行区分
         * @param target 目标
         */
        public void trackTarget(ShareTarget target);
    }

    Context context;
    ShareCallback shareCallback;
    private Activity activity;
    /**
     * Receives the result of saveToGallery as message 0 for success and 1 for any other outcome.
     */
    private Handler handler = new PostShareHandler(this);
    /**
     * elapsedRealtime of the last accepted click; rejected clicks leave it unchanged, so the
     * debounce window is measured from the last click that got through.
     */
    private long lastClickTime = 0;
    private final long clickIntervalMs = 1000;

    public PostShareView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Stored by the two attribute-taking constructors before init runs, because init reads it; the
     * one-argument constructor leaves it null, so every button stays visible.
     */
    private AttributeSet attributeSet;

    public PostShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attributeSet = attrs;
        init(context);
    }

    @TargetApi(11)
    public PostShareView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.attributeSet = attributeSet;
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // 这些变量写成成员变量更清晰一点？
        boolean pengyouqVisible = true;
        boolean weixinVisible = true;
        boolean insVisible = true;
        boolean albumVisible = true;
        boolean sinaVisible = true;

        // Without attributes all five flags keep their true defaults.
        if (attributeSet != null) {
            TypedArray systemVars = this.context.obtainStyledAttributes(attributeSet, R.styleable.PostShareView);
            // Indices follow the attribute order of R.styleable.PostShareView, where
            // sina is 3 and album is 4, unlike the ShareTarget order. Every button defaults to
            // visible when the attribute is absent.
            pengyouqVisible = systemVars.getBoolean(0, true);
            weixinVisible = systemVars.getBoolean(1, true);
            insVisible = systemVars.getBoolean(2, true);
            albumVisible = systemVars.getBoolean(4, true);
            sinaVisible = systemVars.getBoolean(3, true);
            // TypedArray is pooled and must be recycled once read.
            systemVars.recycle();
        }


        // attachToRoot is true, so the inflated children are added directly to this FrameLayout
        // and view is this layout itself.
        final View view = LayoutInflater.from(context).inflate(R.layout.post_share_layout, this, true);
        view.findViewById(R.id.share_pengyouq).setOnClickListener(this);
        view.findViewById(R.id.share_pengyouq).setVisibility(pengyouqVisible ? VISIBLE : GONE);
        view.findViewById(R.id.share_weixin).setOnClickListener(this);
        view.findViewById(R.id.share_weixin).setVisibility(weixinVisible ? VISIBLE : GONE);
        view.findViewById(R.id.share_sina).setOnClickListener(this);
        view.findViewById(R.id.share_sina).setVisibility(sinaVisible ? VISIBLE : GONE);
        view.findViewById(R.id.share_ins).setOnClickListener(this);
        view.findViewById(R.id.share_ins).setVisibility(insVisible ? VISIBLE : GONE);
        view.findViewById(R.id.share_album).setOnClickListener(this);
        view.findViewById(R.id.share_album).setVisibility(albumVisible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View view) {
        // The network check runs first, so an offline click shows the toast without starting the
        // debounce window.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            CustomToast.makeToast(getContext(), "当前无网络，请检查网络设置", 2000).show();
            return;
        } else if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {// 1000毫秒内不允许进行第2次点击
            return;
        }
        // Example: a click accepted at 5000 ms blocks one at 5600 ms (600 < 1000) but lets one at
        // 6100 ms through.
        lastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.share_pengyouq: {
                // With no callback attached a click still consumes the debounce window but
                // schedules nothing.
                if (shareCallback != null) {
                    shareCallback.trackTarget(ShareTarget.pengyouq);
                    shareCallback.appendQuery("si=2");
                    postDelayed(new FriendsCircleShareTask(this), 500);
                }
            }
            break;
            case R.id.share_ins: {
                if (shareCallback != null) {
                    shareCallback.trackTarget(ShareTarget.ins);
                    shareCallback.appendQuery("si=6");
                    postDelayed(new InsShareTask(this), 500);
                }
            }
            break;
            case R.id.share_album: {
                if (shareCallback != null) {
                    shareCallback.trackTarget(ShareTarget.album);
                    shareCallback.appendQuery("si=7");
                    postDelayed(new QrCodeShareTask(this), 500);
                }
            }
            break;
            case R.id.share_weixin: {
                if (shareCallback != null) {
                    // Sends a statistics GET, then posts two tasks whose delays of 500 ms and 1000
                    // ms make AlbumSaveTask run before WgcShareTask.
                    SimpleRequest.sendGetRequest("statistics/weiquan", new String[]{"subject", "action", "name","detail"}, new String[]{"good_share", "click", "friends","other"});
                    postDelayed(new AlbumSaveTask(this), 500);
                    postDelayed(new WgcShareTask(this), 1000);
                }
            }
            break;
        }
    }


    /**
     * 绑定宿主Activity和分享回调
     */
    public void attach(Activity activity, ShareCallback shareCallback) {
        this.activity = activity;
        this.shareCallback = shareCallback;
    }

    /**
     * 切换弹出框状态
     *
     * @param isLoading true显示，false关闭
     */
    private void toggleProgressDialog(boolean isLoading) {
        // A no-op when no activity is attached or it is not a BaseActivity.
        if (this.activity != null && this.activity instanceof BaseActivity) {
            if (isLoading) {
                ((BaseActivity) this.activity).showValnorixDialog();
            } else {
                ((BaseActivity) this.activity).dismissDialog();
            }


        }
    }

    /**
     * @param type 微信分享场景类型
     */
    void shareToWeChat(int type, Bitmap bitmap) {
        // checkWechatReady returning false ends the share; a null bitmap also does nothing.
        if (!WxShareHelper.checkWechatReady(context, true)) {
            return;
        }
        if (null != bitmap) {
            byte[] shareBitMap = WxShareHelper.compressThumbnail(bitmap, false);
            // The share URL is read at call time, so a query appended earlier through appendQuery
            // is whatever the callback now returns.
            WxShareHelper.shareToWechat(context, shareBitMap, bitmap, false, null, null, null, shareCallback.getShareUrl(), "image", type);
        }
    }

    void shareToInstagram(Bitmap bitmap) {
        try{
            // isInstagramInstalled shows its own toast when the app is absent, so this method adds
            // no message of its own.
            if(isInstagramInstalled(context)){
                String filePath = ImageUtils.saveBitmap(ImageUtils.weiquanDir+"nstagramtemp", bitmap,false);
                // An empty path from saveBitmap means nothing was written, so no intent is sent.
                if(!TextUtils.isEmpty(filePath)){
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "caption");
                    shareIntent.setPackage("com.instagram.android");
                    context.startActivity(Intent.createChooser(shareIntent,"Share to"));
                }

            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Collects every installed package name and checks for the Instagram package; besides
     * returning the result it shows a toast when the package is missing.
     */
    public static boolean isInstagramInstalled(Context context){
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo p = packages.get(i);
                packageNames.add(p.packageName);
            }
        }
        boolean result = packageNames.contains("com.instagram.android");
        if(result == false){
            CustomToast.makeToast(context, R.string.share_no_ins, 2000).show();
        }
        return result;
    }

    final void saveInBackground(Bitmap bitmap) {
        // Each call starts a new thread; the work itself happens in BitmapShowTask, which receives
        // this view and the bitmap.
        new Thread(new BitmapShowTask(this, bitmap)).start();
    }

    /**
     * 保存至相册
     */
    public void saveToGallery(Bitmap bitmap) {
        // A success reaches the early return after sending message 0; an unmounted card, a null
        // bitmap or an exception all fall through to message 1.
        if (ImageUtils.isSdCardMounted() && null != bitmap) {
            try {
                ImageUtils.saveImageToGallery(getContext(), bitmap);
                handler.sendEmptyMessage(0);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        handler.sendEmptyMessage(1);
    }

    Bitmap getViewBitmap(View view) {
        Bitmap bitmap = null;
        // The view's caching flag and cache background color are saved so they can be put back
        // after the capture.
        boolean oldWillNotCacheDrawing = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        int oldDrawingCacheBackgroundColor = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);
        // A cache built with a non-zero background is discarded so the rebuild uses the
        // transparent color set above.
        if (oldDrawingCacheBackgroundColor != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap != null) {
            // The cache bitmap is copied because destroyDrawingCache on the next line releases the
            // original.
            bitmap = Bitmap.createBitmap(cacheBitmap);
            view.destroyDrawingCache();
            view.setWillNotCacheDrawing(oldWillNotCacheDrawing);
            view.setDrawingCacheBackgroundColor(oldDrawingCacheBackgroundColor);
        }
        // Returns null when no drawing cache could be built; in that case the view's original
        // flags are not restored.
        return bitmap;
    }


}
