/*
 * Handles the profile and banner response for the home activity, writing the results straight into
 * that activity's fields. Both outcomes dismiss the loading dialog. On success, the item list is
 * sorted, filtered and shown in the grid. The share detail, the header-icon link and the banner
 * image are then each applied only when their value is present.
 */
package com.valnorix.circle.activity;

import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.profile.data.BannerResponse;
import com.squareup.picasso.Picasso;

import java.util.List;

class ProfileInfoCallback extends ApiClient.ResponseCallback<BannerResponse> {

    final HomeActivity home;

    ProfileInfoCallback(HomeActivity home) {


        this.home = home;
    }

    @Override
    public void onFailure(int retry, BannerResponse errData, String errMessage) {
        home.dismissDialog();
    }

    @Override
    public void onSuccess(BannerResponse data) {
        home.dismissDialog();

        if (null != data && null != data.data && null != data.data.item) {
            if (data.data.item != null && data.data.item.size() > 0) {
                home.profileDataSource = data;
                List<BannerResponse.ItemInfo> items = data.data.item;

                // Sorting runs before filtering, so homeItems keeps the sorted order. Only items
                // with a non-empty link and status 1 are kept, so an item with status 0 or an
                // empty link is dropped.
                home.sortItems(items);

                // Clearing first makes a repeated response replace the previous grid contents
                // rather than add to them.
                home.homeItems.clear();
                for (BannerResponse.ItemInfo item : items) {
                    if(!TextUtils.isEmpty(item.link) && item.status == 1) {
                        home.homeItems.add(item);
                    }
                }
                home.gridView.setAdapter(home.gridAdapter);
                home.scheduleRefresh();
            }
        }

        if(null != data && null != data.data && null != data.data.share && !TextUtils.isEmpty(data.data.share.url)) {
            home.profileDetail = data.data.share;
        }

        if(null != data && null != data.data && !TextUtils.isEmpty(data.data.redirect)) {
            String link = data.data.redirect;

            home.headIcon.setOnClickListener(new BannerLinkClickListener(this, link));
        }

        if(null != data && null != data.data && !TextUtils.isEmpty(data.data.banner)) {
            Picasso.with(home).load(data.data.banner).placeholder(R.drawable.default_banner).into(home.bannerImage);
        }
    }


}
