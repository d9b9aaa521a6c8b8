/*
 * Turns the server's answer to a member removal into UI feedback. Success means a reply with
 * errorCode 0: the member count drops by one when a circle id was given, a toast shows, and, if
 * requested, every registered item listener drops that member's items. Other replies and onFailure
 * toast the server message or a default text.
 */
package com.valnorix.circle.weiquan.fragment;

import android.text.TextUtils;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.circle.weiquan.model.ErrorResponse;

class RemoveMemberCallback extends ResponseCallback<ErrorResponse> {
    final CircleListFragment listFragment;
    final LoadingView loadingView;
    final String circleId;
    /**
     * When true, success is broadcast to CircleListFragment.listeners through onItemRemovedById.
     */
    final boolean notifyListeners;
    /**
     * Id passed to onItemRemovedById; ListActionForwarder uses it to drop matching rows.
     */
    final String memberId;

    RemoveMemberCallback(CircleListFragment listFragment, LoadingView loadingView,
            String circleId, boolean notifyListeners, String memberId) {
        this.listFragment = listFragment;
        this.loadingView = loadingView;
        this.circleId = circleId;
        this.notifyListeners = notifyListeners;
        this.memberId = memberId;
    }

    @Override
    public void onFailure(int errorId, ErrorResponse errorData, String msgPrompt) {
        // The loading view may be null; a non-empty server message replaces the default text.
        if (loadingView != null) {
            loadingView.hideStateView();
        }
        String msg = "移除成员失败";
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
        if (data != null && !TextUtils.isEmpty(data.message)) {
            CustomToast.makeToast(listFragment.getActivity(), data.message, 2000).show();
        }
        if (data != null && data.errorCode == 0) {
            String msg = "移除成员成功";
            if (data != null && !TextUtils.isEmpty(data.message)) {
                msg = data.message;
            }
            if (circleId != null) {
                // The count lives in the fragment's loaded circle data; e.g. 12 becomes 11.
                // Without a circle id it is left unchanged.
                listFragment.data.data.memberNum -= 1;
            }
            CustomToast.makeToast(listFragment.getActivity(), msg, 2000).show();
            if (notifyListeners) {
                for (CircleListFragment.ItemActionListener listener : CircleListFragment.listeners) {
                    listener.onItemRemovedById(memberId);
                }
            }

        } else {
            String msg = "移除成员失败";
            if (data != null && !TextUtils.isEmpty(data.message)) {
                msg = data.message;
            }
            CustomToast.makeToast(listFragment.getActivity(), msg, 2000).show();
        }
    }
}
