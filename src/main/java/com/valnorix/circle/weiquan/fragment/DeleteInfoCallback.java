/*
 * Turns the server's answer to a message delete into UI feedback. Success fires onItemUpdated on
 * every registered item listener and then shows a toast. Every other outcome shows a failure
 * toast. In each branch a non-empty server message replaces the built-in text.
 */
package com.valnorix.circle.weiquan.fragment;

import android.text.TextUtils;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.circle.weiquan.model.ErrorResponse;
import com.valnorix.circle.weiquan.model.FeedResponse;

/**
 * Result of deleting a message. The loading view may be null and is hidden first on both paths.
 */
class DeleteInfoCallback extends ResponseCallback<ErrorResponse> {
    final CircleListFragment listFragment;
    final LoadingView loadingView;
    /**
     * The deleted message, handed unchanged to each listener on success.
     */
    final FeedResponse.FeedMessage item;

    DeleteInfoCallback(CircleListFragment listFragment, LoadingView loadingView,
            FeedResponse.FeedMessage item) {
        this.listFragment = listFragment;
        this.loadingView = loadingView;
        this.item = item;
    }

    @Override
    public void onFailure(int errorId, ErrorResponse errorData, String msgPrompt) {
        if (loadingView != null) {
            loadingView.hideStateView();
        }
        String msg = "删除信息失败";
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
        // Only a present reply whose errorCode is 0 counts as success; a null reply or any other
        // code goes to the failure toast.
        if (data != null && data.errorCode == 0) {
            // The listener list is static on CircleListFragment, so every registered listener
            // hears it; ListActionForwarder responds by removing the item from its adapter.
            for (CircleListFragment.ItemActionListener listener : CircleListFragment.listeners) {
                listener.onItemUpdated(item);
            }
            String msg = "删除信息成功";
            if (!TextUtils.isEmpty(data.message)) {
                msg = data.message;
            }
            CustomToast.makeToast(listFragment.getActivity(), msg, 2000).show();

        } else {
            String msg = "删除信息失败";
            if (data != null && !TextUtils.isEmpty(data.message)) {
                msg = data.message;
            }
            CustomToast.makeToast(listFragment.getActivity(), msg, 2000).show();
        }
    }
}
