package com.valnorix.circle.im.fragment;

import android.content.Intent;
import android.view.View;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.im.adapter.MessageListAdapter;
import com.valnorix.circle.im.model.ChatListResponse;

/**
 * Applies a page of recent conversations to the fragment and updates its paging state. The loading
 * flag is cleared on every path except the chained follow-up load.
 */
class ChatListCallback extends ApiClient.ResponseCallback<ChatListResponse> {
    final RecentChatFragment fragment;

    ChatListCallback(RecentChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int code, ChatListResponse error, String message) {
        fragment.refreshView.refreshComplete();
        if (fragment.recentLoadState.enabled) {
            fragment.loadingView.showEmpty();
        }

        // A failed pull-to-refresh restores the offset saved before it, so the next page continues
        // from the old list.
        if (fragment.recentLoadState.showError) {
            fragment.recentLoadState.showError = false;
            fragment.recentLoadState.retryCount = fragment.recentLoadState.timeout;
        }

        fragment.loadMoreView.setVisibility(View.INVISIBLE);
        fragment.recentLoadState.showLoading = false;
    }

    @Override
    public void onSuccess(final ChatListResponse response) {
        if (fragment.recentLoadState.enabled) {
            fragment.loadingView.showContent();
        }

        // A successful refresh replaces the list: the old rows are cleared before the new page is
        // added.
        if (fragment.recentLoadState.showError) {
            fragment.recentLoadState.showError = false;
            if (fragment.chatAdapter != null)
                fragment.chatAdapter.clear();
            if (fragment.refreshView != null) {
                fragment.refreshView.refreshComplete();
            }
        }
        if (response != null && response.data != null) {
            if (response.data.datas != null) {
                if (response.data.datas.size() > 0) {
                    if (fragment.chatAdapter != null) {
                        fragment.chatAdapter.addItems(response.data.datas);
                        // The next offset is the number of rows now held, e.g. two pages of 20
                        // give offset 40.
                        fragment.recentLoadState.retryCount = fragment.chatAdapter.getCount();
                    }
                    // not the last page and the last item still has unread messages: load the next page right away
                    if (response.data.isLast == 0 && response.data.datas.get(response.data.datas.size() - 1).msgNum != 0) {
                        // Clear loading so the chained request goes ahead, and mark it as a first
                        // load so the list returns to the top once the chain stops.
                        fragment.recentLoadState.showLoading = false;
                        fragment.recentLoadState.enabled = true;
                        if (fragment.chatAdapter != null)
                            MessageListAdapter.enabled = false;
                        // Returning here skips the notify, scroll and broadcast below until a page
                        // ends the chain.
                        fragment.loadRecentPage();
                        return;
                    }
                } else {
                    // An empty page, a missing list or a missing body all end paging.
                    fragment.recentLoadState.cache = true;
                    fragment.setLoadMoreVisible(false);
                }
                if (response.data.isLast == 1) {
                    fragment.recentLoadState.cache = true;
                    fragment.setLoadMoreVisible(false);
                }
            } else {
                fragment.recentLoadState.cache = true;
                fragment.setLoadMoreVisible(false);
            }
        } else {
            fragment.recentLoadState.cache = true;
            fragment.setLoadMoreVisible(false);
        }
        if (fragment.chatAdapter != null)
            fragment.chatAdapter.notifyDataSetChanged();
        // After a first load, including a chained one, jump to the top row.
        if (fragment.recentLoadState.enabled && fragment.listView != null) {
            fragment.listView.setSelection(0);
        }
        // Announce the list's total unread count after every successful page.
        Intent upMsgNum = new Intent("com.valnorix.circle.action.update_msg_num");
        upMsgNum.putExtra("data", fragment.chatAdapter.getTotalUnreadCount());
        fragment.getActivity().sendBroadcast(upMsgNum);
        fragment.recentLoadState.showLoading = false;
        fragment.recentLoadState.enabled = false;
        if (fragment.chatAdapter != null)
            MessageListAdapter.enabled = false;
    }
}
