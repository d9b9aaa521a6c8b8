/*
 * Centered dialog that shows a shop's banner, avatar, name and invite QR code from a
 * ShopInfoResponse, plus hide_-prefixed copies of the same content. The share callback hands the
 * hide_top_view view to PostShareView. initViews looks up views by id, so it must follow
 * setContentView in onCreate. It ends by attaching an InviteShareCallback that reads shareInfo,
 * activity and hiddenQrView, which is why those fields are package-visible.
 */
package com.valnorix.circle.supplier.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.supplier.model.ShopInfoResponse;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.PostShareView;
import com.valnorix.circle.views.round.RoundedImageView;
import com.google.zxing.WriterException;
import com.squareup.picasso.Picasso;
import com.zxing.util.QrCodeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class InviteDialog extends Dialog {

    private ImageButton closeButton;

    private RoundedImageView bannerView;

    private RoundedImageView headIconView;

    private ImageView qrView;

    private CustomTextView shopNameView;

    ImageView hiddenQrView;

    private ImageView hiddenBannerView;

    private RoundedImageView hiddenHeadIconView;

    private CustomTextView hiddenShopNameView;

    private PostShareView shareView;

    ShopInfoResponse shareInfo;

    Activity activity;

    public InviteDialog(Activity context, ShopInfoResponse shareInfo) {
        super(context, R.style.CenterDialogTheme);
        this.activity = context;
        this.shareInfo = shareInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_invite_dialog);
        configureWindow();
        initViews();
    }

    private void configureWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        // A negative y lifts the centered window by half the status bar height. A 75-pixel bar
        // gives -75 / 2 = -37, because integer division truncates toward zero.
        int statusBarHeight = DensityUtil.getStatusBarHeight(activity);

        WindowManager.LayoutParams params = window.getAttributes();
        params.y = -statusBarHeight / 2;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // For example, a screenWidth of 1080 gives 1080 * 0.87 = 939.6, which the cast cuts to 939
        // pixels.
        params.width = (int)(UrlConfig.screenWidth * 0.87);
        window.setAttributes(params);
    }

    private void initViews() {

        // 关闭按钮的初始化
        closeButton = (ImageButton)findViewById(R.id.ibtn_close);
        closeButton.setOnClickListener(new CloseClickListener(InviteDialog.this));
        // pic图片的初始化

        bannerView = (RoundedImageView)findViewById(R.id.iv_banner);
        // Picasso loads asynchronously, so the banner may appear after the dialog is shown. The
        // same URL is loaded again into the hide_ banner below.
        Picasso.with(activity).load(shareInfo.data.bannerUrl).into(bannerView);

        // headIcon的初始化
        headIconView = (RoundedImageView)findViewById(R.id.head_icon);
        Picasso.with(activity).load(shareInfo.data.avatarUrl).into(headIconView);

        // 二维码图片的初始化
        qrView = (ImageView)findViewById(R.id.iv_qr_img);

        try {
            String url = shareInfo.data.qrCodeUrl;
            // The stored URL is decoded as UTF-8 before encoding. This 400-pixel code is replaced
            // below when data and qrCodeUrl are present. Any exception is printed and leaves the
            // view empty.
            Bitmap qrBitmap = QrCodeUtil.createQrCode(URLDecoder.decode(url, "UTF-8"), 400);
            qrView.setImageBitmap(qrBitmap);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // shopName的初始化
        shopNameView = (CustomTextView)findViewById(R.id.shop_name);
        shopNameView.setText(shareInfo.data.shopName);

        hiddenBannerView = (ImageView)findViewById(R.id.hide_iv_banner);
        Picasso.with(activity).load(shareInfo.data.bannerUrl).into(hiddenBannerView);

        hiddenQrView = (ImageView)findViewById(R.id.hide_iv_qr_img);
        // headIcon的初始化
        hiddenHeadIconView = (RoundedImageView)findViewById(R.id.hide_head_icon);
        Picasso.with(activity).load(shareInfo.data.avatarUrl).into(hiddenHeadIconView);

        // shopName的初始化
        hiddenShopNameView = (CustomTextView)findViewById(R.id.hide_shop_name);
        hiddenShopNameView.setText(shareInfo.data.shopName);

        shareView = (PostShareView)findViewById(R.id.share_view);

        // One bitmap, sized by DensityUtil.dip2px(activity, 130), goes into both the visible and
        // the hide_ QR views, so both show the same code.
        if (shareInfo.data != null && shareInfo.data.qrCodeUrl != null) {
            try {
                String url = shareInfo.data.qrCodeUrl;
                try {
                    Bitmap qrBitmap = QrCodeUtil.createQrCode(URLDecoder.decode(url, "UTF-8"),
                                                          DensityUtil.dip2px(activity, 130));
                    qrView.setImageBitmap(qrBitmap);
                    hiddenQrView.setImageBitmap(qrBitmap);
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            catch (WriterException e) {
                e.printStackTrace();
            }
        }

        // Attaching last means every hide_ view has already been found and given its text and
        // image request before the share callback can reach it.
        shareView.attach(InviteDialog.this.activity, new InviteShareCallback(this));

    }

}
