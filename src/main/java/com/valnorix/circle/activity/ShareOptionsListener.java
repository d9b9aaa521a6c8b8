/*
 * Answers the share dialog's three choices for the home activity. The two friend-share options
 * need a share detail with a non-empty URL. They pass its title, text, picture and URL to
 * uploadFile and differ only in the last argument, 0 or 1; without such a detail the dialog stays
 * open and nothing happens. The QR option always closes the dialog first. It then shows a QR share
 * dialog built from the user profile, the profile response and the goods list, but only when all
 * three are loaded.
 */
package com.valnorix.circle.activity;

import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.dialog.ShareDialog;
import com.valnorix.circle.dialog.ShopQrShareDialog;
import com.valnorix.circle.share.CircleInfo;

class ShareOptionsListener implements ShareDialog.ShareListener {

    final HomeActivity home;

    ShareOptionsListener(HomeActivity home) {
        this.home = home;
    }

    @Override
    public void onWeixinFriendClick() {
        if (home.profileDetail != null && !TextUtils.isEmpty(home.profileDetail.url)) {
            home.shareDialog.dismiss();
            home.uploadFile(home.profileDetail.title, home.profileDetail.text, home.profileDetail.pic, home.profileDetail.url, 0);
        }
    }

    @Override
    public void onWeixinFriendCircleClick() {
        if(home.profileDetail != null && !TextUtils.isEmpty(home.profileDetail.url)) {
            home.shareDialog.dismiss();
            home.uploadFile(home.profileDetail.title, home.profileDetail.text, home.profileDetail.pic, home.profileDetail.url, 1);
        }
    }

    @Override
    public void onQrShareClick() {
        home.shareDialog.dismiss();
        if(home.userProfile != null && home.profileDataSource != null && home.goodsList != null) {
            CircleInfo circle = new CircleInfo();
            circle.userInfo = home.userProfile;
            circle.shareInfo = home.profileDataSource.data.share;
            circle.bannerUrl = home.profileDataSource.data.banner;
            circle.shareDes = home.getResources().getString(R.string.share_des);
            circle.shareTip = home.getResources().getString(R.string.share_shop_tip);
            circle.goodsList = home.goodsList;
            circle.isDataFull = true;

            new ShopQrShareDialog(home, circle).show();
        }
    }
}
