/*
 * Centered dialog that shows a shop card built from a CircleInfo: banner, avatar, name,
 * description, up to four goods images, a QR code and a tip. Each piece is written twice, once
 * into the visible views and once into hidden twins, so PostShareView can capture the hidden copy
 * through ShareViewCallback, which also rewrites the hidden tip and QR. onCreate must size the
 * window, bind both view sets, then fill data, because fillData indexes into both view lists and
 * the callback reads hideQrView and hideTipView. Nothing is filled unless info is non-null and
 * marked full.
 */
package com.valnorix.circle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.WriterException;
import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.share.CircleInfo;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.PostShareView;
import com.valnorix.circle.views.round.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.zxing.util.QrCodeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 二维码分享dialog
 */
public class ShopQrShareDialog extends Dialog {

    private ImageView bannerView;
    private CustomTextView shopNameView;
    private CustomTextView shareDesView;
    private ImageView qrView;
    private CustomTextView tipView;
    private RoundedImageView headView;

    /**
     * Hidden twins of the visible views. hideQrView and hideTipView are package-private so
     * ShareViewCallback can rewrite them.
     */
    private ImageView hideBannerView;
    private CustomTextView hideShopNameView;
    private CustomTextView hideShareDesView;
    ImageView hideQrView;
    CustomTextView hideTipView;
    private RoundedImageView hideHeadView;

    private PostShareView shareView;

    private List<ImageView> goodsViews;
    private List<ImageView> hideGoodsViews;
    /**
     * Package-private so ShareViewCallback can read the share URL and use the activity for dp
     * conversion.
     */
    Activity activity;
    CircleInfo info;


    public ShopQrShareDialog(Activity context, CircleInfo info) {
        super(context, R.style.CenterDialogTheme);
        this.activity = context;
        this.info = info;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_qr_share_dialog_layout);

        // Width is 87% of the stored screen width, so 1080 gives 939, and height wraps the
        // content. lp.y moves the centered window up by half the status bar height, so 72 gives
        // -36.
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        int statusBarHeight = DensityUtil.getStatusBarHeight(this.activity);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = -statusBarHeight / 2;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.width = (int) (UrlConfig.screenWidth * 0.87);
        window.setAttributes(lp);

        bindTopViews();
        bindHiddenViews();
        fillData();
    }



    /**
     * Binds the visible card, the back button and the share view, so it must run after
     * setContentView.
     */
    private void bindTopViews() {
        bannerView = (ImageView) findViewById(R.id.iv_banner);

        ImageButton backBtn = (ImageButton) findViewById(R.id.back_btn);
        // The back button closes the dialog through DismissClickListener.
        backBtn.setOnClickListener(new DismissClickListener(this));

        headView = (RoundedImageView) findViewById(R.id.head_icon);
        shopNameView = (CustomTextView) findViewById(R.id.shop_name);
        shareDesView = (CustomTextView) findViewById(R.id.share_des);

        ImageView img1 = (ImageView) findViewById(R.id.iv_goods_img1);
        ImageView img2 = (ImageView) findViewById(R.id.iv_goods_img2);
        ImageView img3 = (ImageView) findViewById(R.id.iv_goods_img3);
        ImageView img4 = (ImageView) findViewById(R.id.iv_goods_img4);
        // Order matters here: fillData pairs goodsList index i with the i-th view, and its loops
        // always run over indices 0 to 3, so the list must hold exactly four views.
        goodsViews = new ArrayList<>();
        goodsViews.add(img1);
        goodsViews.add(img2);
        goodsViews.add(img3);
        goodsViews.add(img4);

        qrView = (ImageView) findViewById(R.id.iv_qr_img);
        tipView = (CustomTextView) findViewById(R.id.tv_share_tip);

        shareView = (PostShareView) findViewById(R.id.share_view);

    }

    private void bindHiddenViews() {
        hideBannerView = (ImageView) findViewById(R.id.hide_iv_banner);
        hideHeadView = (RoundedImageView) findViewById(R.id.hide_head_icon);
        hideShopNameView = (CustomTextView) findViewById(R.id.hide_shop_name);
        hideShareDesView = (CustomTextView) findViewById(R.id.hide_share_des);

        ImageView img1 = (ImageView) findViewById(R.id.hide_iv_goods_img1);
        ImageView img2 = (ImageView) findViewById(R.id.hide_iv_goods_img2);
        ImageView img3 = (ImageView) findViewById(R.id.hide_iv_goods_img3);
        ImageView img4 = (ImageView) findViewById(R.id.hide_iv_goods_img4);
        // Built in the same order as goodsViews, so index i addresses the twin of the visible
        // image at i.
        hideGoodsViews = new ArrayList<>();
        hideGoodsViews.add(img1);
        hideGoodsViews.add(img2);
        hideGoodsViews.add(img3);
        hideGoodsViews.add(img4);

        hideQrView = (ImageView) findViewById(R.id.hide_iv_qr_img);
        hideTipView = (CustomTextView) findViewById(R.id.hide_tv_share_tip);

    }

    private void fillData() {
        // Without info nothing is filled and the share view is never attached.
        if (info == null)
            return;
        // When isDataFull is false, the layout keeps its defaults and no share callback is
        // attached.
        if (info.isDataFull) {
            //店铺信息
            if (!TextUtils.isEmpty(info.bannerUrl)) {
                Picasso.with(activity).load(info.bannerUrl).into(bannerView);
                Picasso.with(activity).load(info.bannerUrl).into(hideBannerView);
            }
            // The avatar and shop name are read through the nested data fields of userInfo.
            if (info.userInfo != null) {
                Picasso.with(activity).load(info.userInfo.data.userInfo.avatarUrl).into(headView);
                shopNameView.setText(info.userInfo.data.shopInfo.shopNick);

                Picasso.with(activity).load(info.userInfo.data.userInfo.avatarUrl).into(hideHeadView);
                hideShopNameView.setText(info.userInfo.data.shopInfo.shopNick);
            }
            if (!TextUtils.isEmpty(info.shareDes)) {
                shareDesView.setText(info.shareDes);
                hideShareDesView.setText(info.shareDes);
            }
            // Goods images fill slots from the left, and unused slots are set to GONE. Four or
            // more items fill all four slots from the first four items. Three or two items hide
            // the trailing slots, and fewer than two hide every slot. For example, a list of three
            // loads items 0 to 2 and hides slot 3 in both view sets.
            if (info.goodsList != null) {
                if (info.goodsList.size() >= 4) {
                    for (int i = 0; i < 4; i++) {
                        String url = info.goodsList.get(i).goodsImg;
                        Picasso.with(activity).load(url).into(goodsViews.get(i));
                        Picasso.with(activity).load(url).into(hideGoodsViews.get(i));
                    }
                } else if (info.goodsList.size() == 3) {
                    for (int i = 0; i < 4; i++) {
                        if (i < 3) {
                            String url = info.goodsList.get(i).goodsImg;
                            Picasso.with(activity).load(url).into(goodsViews.get(i));
                            Picasso.with(activity).load(url).into(hideGoodsViews.get(i));
                        } else {
                            goodsViews.get(i).setVisibility(View.GONE);
                            hideGoodsViews.get(i).setVisibility(View.GONE);
                        }
                    }
                } else if (info.goodsList.size() == 2) {
                    for (int i = 0; i < 4; i++) {
                        if (i < 2) {
                            String url = info.goodsList.get(i).goodsImg;
                            Picasso.with(activity).load(url).into(goodsViews.get(i));
                            Picasso.with(activity).load(url).into(hideGoodsViews.get(i));
                        } else {
                            goodsViews.get(i).setVisibility(View.GONE);
                            hideGoodsViews.get(i).setVisibility(View.GONE);
                        }
                    }
                } else if (info.goodsList.size() < 2) {
                    for (int i = 0; i < 4; i++) {
                        goodsViews.get(i).setVisibility(View.GONE);
                        hideGoodsViews.get(i).setVisibility(View.GONE);
                    }
                }
            } else {
                // A null list also hides all four slots in both sets.
                for (int i = 0; i < 4; i++) {
                    goodsViews.get(i).setVisibility(View.GONE);
                    hideGoodsViews.get(i).setVisibility(View.GONE);
                }
            }

            // This path decodes the URL before encoding it, while ShareViewCallback encodes it
            // without decoding. Decoding or encoding failures are only logged and leave both QR
            // views unchanged.
            if (info.shareInfo != null) {
                try {
                    // The share url is URL-decoded as UTF-8 before it is encoded into a 130dp QR
                    // bitmap; the same bitmap goes into both QR views.
                    String qrInfo = URLDecoder.decode(info.shareInfo.url, "UTF-8");
                    Bitmap qrBm = QrCodeUtil.createQrCode(qrInfo, DensityUtil.dip2px(activity, 130));
                    qrView.setImageBitmap(qrBm);
                    hideQrView.setImageBitmap(qrBm);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
            // An empty tip keeps the layout text, though ShareViewCallback.trackTarget can later
            // replace the hidden tip.
            if (!TextUtils.isEmpty(info.shareTip)) {
                tipView.setText(info.shareTip);
                hideTipView.setText(info.shareTip);
            }
            // Attached last, so the callback finds the hidden views bound and the QR bitmap set
            // above.
            shareView.attach(activity, new ShareViewCallback(this));
        }
    }

}
