/*
 * Delayed step posted by ListLoadCallback for send statuses 2 and 3. It refreshes the item's row
 * and, for status 3, shows the error text.
 */
package com.valnorix.circle.weiquan.fragment;

import android.text.TextUtils;

import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.FeedResponse;

class ItemUpdateRunnable implements Runnable {
    final ListLoadCallback outer;
    final FeedResponse.FeedMessage item;
    final int action;
    final String errMsg;

    ItemUpdateRunnable(ListLoadCallback outer, FeedResponse.FeedMessage item,
            int action, String msg) {
        this.outer = outer;
        this.item = item;
        this.action = action;
        errMsg = msg;
    }

    @Override
    public void run() {
        outer.listFragment.adapter.updateItem(item);
        // No toast for an empty message, or when the activity is gone or finishing by the time the
        // 500 ms post runs.
        if (action == 3 && !TextUtils.isEmpty(errMsg)
                && outer.listFragment.getActivity() != null
                && !outer.listFragment.getActivity().isFinishing()) {
            CustomToast.makeToast(outer.listFragment.getActivity(), errMsg, 2000).show();
        }
    }
}
