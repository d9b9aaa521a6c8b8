/*
 * Turns a successful ad response into clickable items for the home activity's ad view. When the
 * request fails, the ad view is hidden instead.
 */
package com.valnorix.circle.activity;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.views.adview.AdItem;
import com.valnorix.circle.views.adview.AdResponse;

class AdCallback extends ResponseCallback<AdResponse> {
    final HomeActivity activity;

    AdCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AdResponse response) {
        // A null response or an empty item list leaves the ad view as it was, neither filled nor
        // hidden.
        if (response != null && response.data.items.size() > 0) {
            List<AdItem> list = new ArrayList();
            for (int i = 0; i < response.data.items.size(); i++) {
                AdResponse.AdItemData data = response.data.items.get(i);
                // Each raw item is wrapped together with this callback, so the click action can
                // reach the activity later.
                list.add(new AdClickAction(this,data));
            }
            this.activity.adView.setAdList(list);
        }
    }

    @Override
    public void onFailure(int code, AdResponse data, String msg) {
        this.activity.adView.setVisibility(View.GONE);
    }
}
