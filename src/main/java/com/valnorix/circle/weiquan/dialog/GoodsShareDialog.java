/*
 * Converts a GoodsItem into the ShareInfo that ShareOptionsDialog works from. Every share variant
 * is filled from the goods' single set of share fields, with fallbacks for empty values.
 */
package com.valnorix.circle.weiquan.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.valnorix.circle.dialog.ShareOptionsDialog;
import com.valnorix.circle.goods.response.GoodsListResponse.GoodsItem;
import com.valnorix.circle.share.ShareInfo;

/**
 * The goods share sheet (WeChat friend / moments, QR card, nine pictures) of dialog
 * ShareOptionsDialog, filled from a goods item. A goods item has one set of share texts, so the
 * moments and QR variants reuse it.
 */
public class GoodsShareDialog extends ShareOptionsDialog {

    public GoodsShareDialog(Activity activity, GoodsItem goods) {
        super(activity, toShareInfo(goods));
    }

    /**
     * goods must not be null. An empty face or share image falls back to goodsImg; e.g. shareImg
     * "" with goodsImg "a.jpg" gives "a.jpg".
     */
    static ShareInfo toShareInfo(GoodsItem goods) {
        ShareInfo info = new ShareInfo();
        info.twitterId = goods.twitterId;
        info.mark = String.valueOf(goods.mark);
        info.goodsTitle = goods.goodsTitle;
        info.goodsPrice = goods.goodsPrice;
        info.goodsFaceImg = TextUtils.isEmpty(goods.goodsFaceImg) ? goods.goodsImg : goods.goodsFaceImg;
        info.shareImg = TextUtils.isEmpty(goods.shareImg) ? goods.goodsImg : goods.shareImg;
        info.shareTitle = goods.shareTitle;
        info.shareDesc = goods.shareDesc;
        info.shareUrl = goods.shareUrl;
        // An empty moments title falls back to shareTitle.
        info.shareCircleTitle = TextUtils.isEmpty(goods.shareCircleTitle) ? goods.shareTitle : goods.shareCircleTitle;
        info.shareCircleDesc = goods.shareDesc;
        info.shareCircleUrl = goods.shareUrl;
        info.shareQrTitle = goods.shareTitle;
        // Copied from the resolved moments title, so the QR moments variant gets the same
        // fallback.
        info.shareQrCircleTitle = info.shareCircleTitle;
        info.shareQrDesc = goods.shareDesc;
        info.shareQrUrl = goods.shareUrl;
        return info;
    }
}
