/*
 * Shows a centered card for a goods item, with its image, title, price and a QR code of the share
 * link, plus a PostShareView for passing it on. Every value is written twice: to the visible views
 * and to a hidden copy of the card. ShareDetailListener returns that hidden copy as the view to
 * share and updates it for each target. onCreate sizes the window, then binds both view sets and
 * fills them in that order, because fillData writes to fields the bind methods set.
 */
package com.valnorix.circle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.share.GoodsShareInfo;
import com.valnorix.circle.util.AppUtils;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.PostShareView;
import com.squareup.picasso.Picasso;
import com.zxing.util.QrCodeUtil;

import java.net.URLDecoder;

public class ShareDetailDialog extends Dialog {

    private ImageButton backButton;
    // visible part
    private ImageView goodsImage;
    private CustomTextView goodsTitle;
    private TextView goodsPrice;
    private CustomTextView shareTip;
    private ImageView qrImage;

    /**
     * These are the share controls. attach is called at the end of fillData, and only when params
     * is non-null.
     */
    private PostShareView shareView;
    private ImageView hiddenGoodsImage;
    private CustomTextView hiddenGoodsTitle;
    private TextView hiddenGoodsPrice;
    /**
     * Package-private so ShareDetailListener can change the hidden tip and QR after the dialog is
     * built.
     */
    CustomTextView hiddenShareTip;
    ImageView hiddenQrImage;
    /**
     * The data shown. If it is null, the card keeps its layout defaults and the share view is not
     * attached.
     */
    GoodsShareInfo params;
    Activity activity;

    public ShareDetailDialog(Activity context, GoodsShareInfo info) {
        super(context, R.style.CenterDialogTheme);
        activity = context;
        params = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_qr_share_dialog_layout);
        Window window = getWindow();
        window.setWindowAnimations(R.style.CenterDialogAnimation);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lay = window.getAttributes();
        // y is shifted by minus 25 dp from the centered position. The width is 87% of
        // UrlConfig.screenWidth, truncated, so 1080 px gives 939 px.
        lay.y = -DensityUtil.dpToPx(activity, 25);
        lay.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lay.width = (int) (UrlConfig.screenWidth * 0.87);
        window.setAttributes(lay);

        bindShareViews();
        bindHiddenViews();
        fillData();
    }

    private void bindShareViews() {
        backButton = (ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new DismissOnClickListener(this));

        goodsImage = (ImageView) findViewById(R.id.iv_goods_img);
        goodsTitle = (CustomTextView) findViewById(R.id.tv_goods_title);
        goodsPrice = (TextView) findViewById(R.id.tv_goods_price);
        shareTip = (CustomTextView) findViewById(R.id.tv_share_tip);
        qrImage = (ImageView) findViewById(R.id.iv_qr_img);

        shareView = (PostShareView) findViewById(R.id.share_view);
    }

    private void bindHiddenViews() {
        hiddenGoodsImage = (ImageView) findViewById(R.id.hide_iv_goods_img);
        hiddenGoodsTitle = (CustomTextView) findViewById(R.id.hide_tv_goods_title);
        hiddenGoodsPrice = (TextView) findViewById(R.id.hide_tv_goods_price);
        hiddenShareTip = (CustomTextView) findViewById(R.id.hide_tv_share_tip);
        hiddenQrImage = (ImageView) findViewById(R.id.hide_iv_qr_img);
    }

    private void fillData() {
        if (params != null) {
            if (!TextUtils.isEmpty(params.goodsImg)) {
                // Both images are loaded at 260 dp square and center-cropped, so the visible and
                // hidden cards match; Picasso loads them asynchronously.
                int pxWidth = DensityUtil.dpToPx(activity, 260);
                Picasso.with(activity)
                        .load(params.goodsImg)
                        .resize(pxWidth, pxWidth).centerCrop()
                        .into(goodsImage);
                Picasso.with(activity)
                        .load(params.goodsImg)
                        .resize(pxWidth, pxWidth).centerCrop()
                        .into(hiddenGoodsImage);
            }
            if (!TextUtils.isEmpty(params.goodsTitle)) {
                goodsTitle.setText(params.goodsTitle);
                hiddenGoodsTitle.setText(params.goodsTitle);
            }
            if (!TextUtils.isEmpty(params.goodsPrice)) {
                String goodsPrice = params.goodsPrice;
                // A price that already starts with the prefix character is shown as it is; any
                // other price goes through AppUtils.formatPriceString.
                if(!goodsPrice.startsWith("\uffe5")){
                    goodsPrice = AppUtils.formatPriceString(params.goodsPrice);
                }
                this.goodsPrice.setText(goodsPrice);
                hiddenGoodsPrice.setText(goodsPrice);
            }
            if (!TextUtils.isEmpty(params.shareUrl)) {
                try {
                    // The share URL is URL-decoded before it is encoded into a QR bitmap of size
                    // 106, and that one bitmap is set on both images. Any exception is printed and
                    // leaves both QR views unset.
                    Bitmap bitmap = QrCodeUtil.createQrCode(URLDecoder.decode(params.shareUrl, "UTF-8"), 106);
                    qrImage.setImageBitmap(bitmap);
                    hiddenQrImage.setImageBitmap(bitmap);
                }catch (Exception e){
                      e.printStackTrace();
                }
            }

            // Attached last, after the hidden card is filled, because the callback shares that
            // view.
            shareView.attach(activity, new ShareDetailListener(this));
        }
    }

}
