/*
 * Fills ShopSettingActivity from a shop profile response; failures are ignored. The whole response
 * is kept as userProfile. Shop info fields are kept on the activity, shown in their views and
 * saved through AppPrefs, and the user's avatar is loaded into headerView.
 */
package com.valnorix.circle.shop.activity;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.profile.data.ShopResponse;
import com.squareup.picasso.Picasso;

class ShopProfileCallback extends ResponseCallback<ShopResponse> {
    final ShopSettingActivity activity;

    ShopProfileCallback(ShopSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int errorCode, ShopResponse response,
            String errorMessage) {
    }

    @Override
    public void onSuccess(final ShopResponse response) {
        if (response != null) {
            activity.userProfile = response;
            if (response.data != null && response.data.shopInfo != null) {
                // updateShopField gets the shop id and nickname before any view is filled.
                activity.updateShopField(response.data.shopInfo.shopId, response.data.shopInfo.shopNick);

                // Each value is first stored on the activity and then shown, so later reads of
                // shopNickname, ownerWxNo or shopDescription see the server values.
                activity.shopNickname = response.data.shopInfo.shopNick;
                activity.shopNameView.setText(activity.shopNickname);

                activity.ownerWxNo = response.data.shopInfo.partnerWeixin;
                activity.ownerWxView.setText(activity.ownerWxNo);

                activity.shopDescription = response.data.shopInfo.shopDesc;
                activity.shopDescView.setText(activity.shopDescription);

                activity.shopIdView.setText(response.data.shopInfo.shopId);

                // Saving to AppPrefs keeps the latest name, description and owner Weixin beyond
                // this activity's lifetime.
                AppPrefs.setShopName(activity, response.data.shopInfo.shopNick);
                AppPrefs.setShopDes(activity, response.data.shopInfo.shopDesc);
                AppPrefs.setShopOwnerWx(activity, response.data.shopInfo.partnerWeixin);
            }
            if (response.data != null && response.data.userInfo != null) {
                // This block depends only on userInfo, so the avatar loads even when shopInfo is
                // missing, and the reverse.
                Picasso.with(activity).load(response.data.userInfo.avatarUrl).into(activity.headerView);
            }
        }
    }
}
