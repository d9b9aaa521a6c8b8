/*
 * Applies results that HotListCallback posts to CircleHotFragment: what 400 is a failed load and
 * what 200 carries a FeedResponse. Both paths first show the content and end the pull-to-refresh.
 * Both end by clearing the request's showError and showLoading flags, so every load cycle starts
 * from cleared flags.
 */
package com.valnorix.circle.weiquan.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.FeedResponse;

class HotFragmentHandler extends Handler {

    final CircleHotFragment hotFragment;


    HotFragmentHandler(CircleHotFragment outer) {
        hotFragment = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        hotFragment.loadingView2.showContent();
        hotFragment.refreshView.onRefreshComplete();
        switch (msg.what) {
            case 400:
                CustomToast.makeToast(hotFragment.getActivity(), "网络错误", 2000).show();
                // On a network error with hasMore set, the loading view shows its empty state with
                // a retry hook that reloads only while nothing is listed.
                if (hotFragment.hasMore) {
                    hotFragment.loadingView2.showEmpty();
                    hotFragment.loadingView2.setOnRetryListener(new HotRetryListener(this));
                }
                break;
            case 200:
                FeedResponse response = (FeedResponse) msg.obj;
                if (response != null && response.data != null) {
                    hotFragment.lastId = response.data.trace;
                    // With showError set, existing items are cleared so this page replaces them
                    // rather than being appended.
                    if (hotFragment.highlightRequest.showError) {
                        hotFragment.items.clear();
                    }
                    hotFragment.emptyView.setVisibility(View.GONE);
                    // An empty page sets the request's cache flag and leaves offset unchanged. The
                    // empty view shows if hasMore is set or no items exist; otherwise only the
                    // footer is hidden.
                    if (response.data.list == null || response.data.list.size() == 0) {
                        hotFragment.highlightRequest.cache = true;
                        if (hotFragment.hasMore || hotFragment.items.size() == 0) {
                            hotFragment.emptyView.setVisibility(View.VISIBLE);
                        } else {
                            hotFragment.footerView.setVisibility(View.GONE);
                        }
                    } else {
                        hotFragment.footerView.findViewById(R.id.text).setVisibility(View.GONE);
                        hotFragment.footerView.findViewById(R.id.nomore_tv).setVisibility(View.GONE);
                        hotFragment.items.addAll(response.data.list);
                        // offset advances by pageSize10 for each non-empty page.
                        hotFragment.offset += hotFragment.pageSize10;

                    }
                }

                // The adapter is refreshed even when the response or its data is null. hasMore is
                // cleared after every what-200 delivery.
                hotFragment.hotAdapter.replaceItems(hotFragment.items);
                hotFragment.hotAdapter.notifyDataSetChanged();
                hotFragment.hasMore = false;
                break;
        }
        hotFragment.highlightRequest.showError = false;
        hotFragment.highlightRequest.showLoading = false;
    }
}
