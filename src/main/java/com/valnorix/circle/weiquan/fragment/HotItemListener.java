/*
 * Applies list-wide item actions to a CircleHotFragment's adapter. A removal drops the item and
 * shows the empty view if nothing remains; a highlight puts the item first. Both update the item's
 * flag by msgId, and updates are ignored.
 */
package com.valnorix.circle.weiquan.fragment;

import android.view.View;

import com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage;

/**
 * 侦听动作，置顶，删除等，根据情况更新UI
 */
class HotItemListener implements CircleListFragment.ItemActionListener {
    final CircleHotFragment fragment;

    HotItemListener(CircleHotFragment circleHotFragment) {
        fragment = circleHotFragment;
    }

    @Override
    public void onItemRemoved(FeedMessage item) {
        fragment.hotAdapter.removeItem(item);
        if (fragment.hotAdapter.isEmpty())
            fragment.emptyView.setVisibility(View.VISIBLE);

        // set unmarked
        fragment.hotAdapter.setItemFlag(item.msgId, false);
    }

    /**
     * @param item 已经置顶的帖子
     */
    @Override
    public void onItemHighlighted(FeedMessage item) {
        // When the list is empty, it reloads through onRefresh (cursor "0") instead of inserting
        // the single item.
        if (fragment.hotAdapter.isEmpty())
            fragment.onRefresh();
        else
            fragment.hotAdapter.insertItem(0, item);

        fragment.hotAdapter.setItemFlag(item.msgId, true);
    }

    @Override
    public void onItemUpdated(FeedMessage item) {

    }

    @Override
    public void onItemRemovedById(String item) {
        // The id string is passed to removeItemsByCircle, which may remove several items at once.
        fragment.hotAdapter.removeItemsByCircle(item);
    }
}
