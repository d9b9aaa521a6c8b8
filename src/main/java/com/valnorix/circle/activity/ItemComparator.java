/*
 * Orders banner items by ascending rank; the held HomeActivity is not used in the comparison.
 */
package com.valnorix.circle.activity;

import com.valnorix.circle.profile.data.BannerResponse;

import java.util.Comparator;

class ItemComparator implements Comparator<BannerResponse.ItemInfo> {

    final HomeActivity activity;

    ItemComparator(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(BannerResponse.ItemInfo lhs, BannerResponse.ItemInfo rhs) {
        return compareItems(lhs, rhs);
    }

    @SuppressWarnings("static-method")
    public int compareItems(BannerResponse.ItemInfo p1, BannerResponse.ItemInfo p2) {
        // Ranks are compared as Integer values: ranks 3 and 1 give a positive result, so the
        // rank-1 item sorts first, and equal ranks return zero.
        return Integer.valueOf(p1.rank).compareTo(Integer.valueOf(p2.rank));
    }

}
