/*
 * Shows a bottom sheet of four share choices for a ShareInfo: two chat shares, a QR card and a
 * nine-picture share. Each click first sends a statistics GET naming the choice, then acts on it.
 * The chat shares load the share image through ImageUtils3 and post it from ShareBitmapCallback.
 * The QR choice builds a GoodsShareInfo and swaps this sheet for a ShareDetailDialog. The
 * nine-picture choice closes the sheet and starts NinePicsShareActivity with the goods fields.
 */
package com.valnorix.circle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valnorix.circle.R;
import com.valnorix.circle.share.GoodsShareInfo;
import com.valnorix.circle.share.ShareInfo;
import com.valnorix.circle.request.SimpleRequest;
import com.valnorix.circle.util.ImageUtils3;
import com.valnorix.circle.share.activity.NinePicsShareActivity;

public class ShareOptionsDialog extends Dialog implements View.OnClickListener {

    private ShareInfo shareInfo;
    /**
     * Package-private so ShareBitmapCallback can share from this activity.
     */
    Activity activity;

    public ShareOptionsDialog(Activity context, ShareInfo byProduct) {
        super(context, R.style.BottomDialogTheme);
        activity = context;
        shareInfo = byProduct;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.good_manager_dialog_layout);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lay = window.getAttributes();
        lay.width = WindowManager.LayoutParams.MATCH_PARENT;
        lay.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lay);

        findViewById(R.id.weixin_friend).setOnClickListener(this);
        findViewById(R.id.weixin_friend_circle).setOnClickListener(this);
        findViewById(R.id.qr_share).setOnClickListener(this);
        findViewById(R.id.nine_imgs_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Parameter names and values are matched by position in the two arrays; only the name
        // value differs between choices.
        switch (v.getId()) {
            case R.id.weixin_friend:
                SimpleRequest.sendGetRequest("statistics/weiquan", new String[]{"subject", "action", "name", "detail"},
                        new String[]{"good_share", "click", "friends", "other"});
                // Friend shares use the plain title, description and URL with scene 0; the circle
                // choice uses the circle fields with scene 1. Neither branch dismisses the sheet.
                shareToWeixin(shareInfo.shareImg, shareInfo.shareTitle, shareInfo.shareDesc,
                        shareInfo.shareUrl, 0);
                break;
            case R.id.weixin_friend_circle:
                SimpleRequest.sendGetRequest("statistics/weiquan", new String[]{"subject", "action", "name", "detail"},
                        new String[]{"good_share", "click", "friends_circle", "other"});
                shareToWeixin(shareInfo.shareImg, shareInfo.shareCircleTitle, shareInfo.shareCircleDesc,
                        shareInfo.shareCircleUrl, 1);
                break;
            case R.id.qr_share:
                SimpleRequest.sendGetRequest("statistics/weiquan", new String[]{"subject", "action", "name", "detail"},
                        new String[]{"good_share", "click", "qr_code", "other"});
                showQrDialog();
                break;
            case R.id.nine_imgs_share:
                SimpleRequest.sendGetRequest("statistics/weiquan", new String[]{"subject", "action", "name", "detail"},
                        new String[]{"good_share", "click", "img_more", "other"});
                // Dismissed first, so the sheet is already gone when the new activity opens.
                dismiss();
                Intent intent = new Intent(activity, NinePicsShareActivity.class);
                intent.putExtra("twitter_id", shareInfo.twitterId);
                intent.putExtra("mark", shareInfo.mark);
                intent.putExtra("goods_title", shareInfo.goodsTitle);
                intent.putExtra("goods_price", shareInfo.goodsPrice);
                activity.startActivity(intent);
                break;
        }
    }

    private void showQrDialog() {
        // The arguments follow GoodsShareInfo's constructor order. The QR variants of the title,
        // circle title, description and URL fill the card, with the goods face image as its
        // picture.
        GoodsShareInfo info = new GoodsShareInfo(shareInfo.shareQrTitle,
                shareInfo.shareQrCircleTitle, shareInfo.shareQrDesc, shareInfo.shareQrUrl,
                shareInfo.goodsFaceImg, shareInfo.goodsTitle, shareInfo.goodsPrice);
        ShareDetailDialog dialog = new ShareDetailDialog(activity, info);
        // This sheet is dismissed before the new dialog is shown, so only the card remains.
        dismiss();
        dialog.show();
    }

    private void shareToWeixin(String url, final String title, final String description,
                               final String weixinUrl, final int scene) {

        // A null image URL skips the whole share, not just the thumbnail. Loading runs
        // asynchronously, and the share happens in the callback.
        if (url != null) {
            ImageUtils3.loadAsync(url, new ShareBitmapCallback(this, title, description, weixinUrl, scene),
                    activity);
        }
    }
}
