package com.valnorix.circle.shop.activity;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.profile.data.ShopResponse;
import com.squareup.picasso.Picasso;

/**
 * Fills the shop settings screen from the profile response and caches name, description and
 * ownerWx in preferences.
 */
class ShopProfileCallback extends ResponseCallback<ShopResponse> {
    final ShopSettingActivity activity;

    ShopProfileCallback(ShopSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Failure is ignored, and the screen keeps what it showed before.
     */
    @Override
    public void onFailure(int errorCode, ShopResponse response,
            String errorMessage) {
    }

    @Override
    public void onSuccess(final ShopResponse response) {
        // The response is stored even when data or shop is missing, so userProfile can hold a
        // response without shop fields.
        if (response != null) {
            activity.userProfile = response;
            if (response.data != null && response.data.shop != null) {
                activity.loadDefaultBanner(response.data.shop.shopId, response.data.shop.shopName);

                activity.shopNickname = response.data.shop.shopName;
                activity.nicknameView.setText(activity.shopNickname);

                activity.ownerWxNo = response.data.shop.ownerWx;
                activity.ownerWxView.setText(activity.ownerWxNo);

                activity.shopDescription = response.data.shop.description;
                activity.shopDescView.setText(activity.shopDescription);

                activity.shopIdView.setText(response.data.shop.shopId);

                // Preferences are written only when shop data arrived, so a partial response
                // leaves the cached values as they were.
                AppPrefs.setShopName(activity, response.data.shop.shopName);
                AppPrefs.setShopDes(activity, response.data.shop.description);
                AppPrefs.setShopOwnerWx(activity, response.data.shop.ownerWx);
            }
            if (response.data != null && response.data.owner != null) {
                Picasso.with(activity).load(response.data.owner.avatarUrl).into(activity.ownerAvatarView);
            }
        }
    }
}
