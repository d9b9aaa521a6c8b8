/*
 * Reports the result of flipping a message's highlight value. On a reply with errorCode 0 it flips
 * the value on the shared item, tells every registered item listener and toasts the new state. On
 * any other reply it leaves the value alone and toasts a failure chosen by that value. onFailure
 * only toasts the server message or a default text.
 */
package com.valnorix.circle.weiquan.fragment;

import android.text.TextUtils;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.circle.weiquan.model.ErrorResponse;
import com.valnorix.circle.weiquan.model.FeedResponse;

/**
 * Result of toggling an item's highlight. The loading view may be null and is hidden before any
 * toast.
 */
class ShopJoinCallback extends ResponseCallback<ErrorResponse> {
    final CircleListFragment listFragment;
    final LoadingView loadingView;
    /**
     * The message whose highlight field is read and written; listeners receive this same object.
     */
    final FeedResponse.FeedMessage item;

    ShopJoinCallback(CircleListFragment listFragment, LoadingView loadingView, FeedResponse.FeedMessage item) {
        this.listFragment = listFragment;
        this.loadingView = loadingView;
        this.item = item;
    }

    @Override
    public void onFailure(int errorId, ErrorResponse errorData, String msgPrompt) {
        if (loadingView != null) {
            loadingView.hideStateView();
        }
        String msg = "操作失败";
        if (errorData != null && !TextUtils.isEmpty(errorData.message)) {
            msg = errorData.message;
        }
        CustomToast.makeToast(listFragment.getActivity(), msg, 2000).show();
    }

    @Override
    public void onSuccess(ErrorResponse data) {
        if (loadingView != null) {
            loadingView.hideStateView();
        }
        if (data != null && data.errorCode == 0) {
            // The current value picks the event: 0 becomes 1 and fires onItemHighlighted, while
            // any other value becomes 0 and fires onItemRemoved, so a value such as 2 is treated
            // as set.
            if (item.highlight == 0) {
                item.highlight = 1;
                for (CircleListFragment.ItemActionListener listener : CircleListFragment.listeners) {
                    listener.onItemHighlighted(item);
                }
                CustomToast.makeToast(listFragment.getActivity(), "已加入我的店", 2000).show();
            } else {
                item.highlight = 0;
                for (CircleListFragment.ItemActionListener listener : CircleListFragment.listeners) {
                    listener.onItemRemoved(item);
                }
                CustomToast.makeToast(listFragment.getActivity(), "已移出", 2000).show();
            }
            if (listFragment.getActivity() instanceof com.valnorix.circle.weiquan.activity.CircleDetailActivity) {
                com.valnorix.circle.weiquan.activity.CircleDetailActivity activity =
                        (com.valnorix.circle.weiquan.activity.CircleDetailActivity) listFragment.getActivity();
            }
        } else {
            // The failure text follows the unchanged value: 0 means adding failed, anything else
            // means removing failed.
            if (item.highlight == 0) {
                CustomToast.makeToast(listFragment.getActivity(), "加入我的店失败", 2000).show();
            } else {
                CustomToast.makeToast(listFragment.getActivity(), "移出我的店失败", 2000).show();
            }
        }
    }
}
