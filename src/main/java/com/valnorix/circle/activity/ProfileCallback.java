/*
 * Spreads a successful profile reply across HomeActivity and AppPrefs. The whole reply and its
 * result become userProfile and shopRef, shop details are saved and checked, and stats are
 * requested. The first circle and the user's nickname, id and avatar are then written to
 * preferences before the header is redrawn. A null reply or null data stops early, and failures
 * are ignored.
 */
package com.valnorix.circle.activity;

import android.text.TextUtils;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.api.ApiClient.ResponseCallback;
import com.valnorix.circle.profile.data.ShopResponse;

class ProfileCallback extends ResponseCallback<ShopResponse> {

    final HomeActivity activity;

    ProfileCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ShopResponse envelope) {
        if (envelope != null) {
            activity.userProfile = envelope;
            activity.shopRef = envelope.result;
            if (envelope.data != null) {
                if (envelope.data.shopInfo != null) {
                    // saveShopInfo runs whenever shopInfo exists, even with an empty shop id; the
                    // activity field, shop check and preference writes below need a non-empty id.
                    activity.saveShopInfo(envelope.data.shopInfo.shopId, envelope.data.shopInfo.shopNick);
                    if (envelope.data.shopInfo != null && !TextUtils.isEmpty(envelope.data.shopInfo.shopId)) {
                        activity.shopInfo = envelope.data.shopInfo;
                        activity.checkShop(activity.shopInfo.shopId);
                        AppPrefs.setShopId(activity, envelope.data.shopInfo.shopId);
                        AppPrefs.setShopName(activity, envelope.data.shopInfo.shopNick);
                        AppPrefs.setShopDes(activity, envelope.data.shopInfo.shopDesc);
                        AppPrefs.setShopOwnerWx(activity, envelope.data.shopInfo.partnerWeixin);
                    }
                }
                // Requested whenever data is present, whether or not shop info was found.
                activity.requestStats();
                if (envelope.data.circleInfos != null && envelope.data.circleInfos.size() > 0) { // 圈子信息
                    // Only the first circle in the list is stored; any others are ignored.
                    AppPrefs.setCircleId(activity, envelope.data.circleInfos.get(0).circleId);
                    AppPrefs.setCircleName(activity, envelope.data.circleInfos.get(0).name);
                    AppPrefs.setCircleDes(activity, envelope.data.circleInfos.get(0).description);
                    AppPrefs.setCircleAvatar(activity, envelope.data.circleInfos.get(0).img);
                    AppPrefs.setCircleImgL(activity, envelope.data.circleInfos.get(0).imgLarge);
                }
                if (envelope.data.userInfo != null) { // 用户信息
                    AppPrefs.setNickname(activity.getApplicationContext(), envelope.data.userInfo.nickname);
                    AppPrefs.setUserId(activity.getApplicationContext(), envelope.data.userInfo.userId);
                    AppPrefs.setAvatar(activity.getApplicationContext(), envelope.data.userInfo.avatarUrl);
                }
                if (envelope.data.circleInfos != null && envelope.data.circleInfos.size() > 0) {
                    AppPrefs.setCircleName(activity, envelope.data.circleInfos.get(0).name);
                }
                // Called after every preference write in this method.
                activity.refreshHeader();
            }
        }
    }

    @Override
    public void onFailure(int errorCode, ShopResponse envelope, String msg) {
    }

}
