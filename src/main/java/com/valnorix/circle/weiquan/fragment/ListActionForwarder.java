/*
 * Maps item events broadcast through CircleListFragment's static listener list onto this
 * fragment's adapter. onItemRemoved and onItemHighlighted only turn the item's flag off or on by
 * msgId. onItemUpdated removes the item, and a member id removes matching rows through
 * removeItemsByCircle.
 */
package com.valnorix.circle.weiquan.fragment;

import com.valnorix.circle.weiquan.model.FeedResponse;

class ListActionForwarder implements CircleListFragment.ItemActionListener {
    final CircleListFragment listFragment;

    ListActionForwarder(CircleListFragment outer) {
        listFragment = outer;
    }

    @Override
    public void onItemRemoved(FeedResponse.FeedMessage item) {
        listFragment.adapter.setItemFlag(item.msgId, false);
    }

    @Override
    public void onItemHighlighted(FeedResponse.FeedMessage item) {
        listFragment.adapter.setItemFlag(item.msgId, true);
    }

    @Override
    public void onItemUpdated(FeedResponse.FeedMessage item) {
        listFragment.adapter.removeItem(item);
    }

    @Override
    public void onItemRemovedById(String memberId) {
        listFragment.adapter.removeItemsByCircle(memberId);
    }
}
