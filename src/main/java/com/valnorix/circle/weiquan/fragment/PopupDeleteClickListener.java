/*
 * Delete button of a message's tool popup: closes the popup and opens an action sheet with
 * member-only and all choices. Both choice callbacks read this listener's holder and item to call
 * blockMember.
 */
package com.valnorix.circle.weiquan.fragment;

import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.weiquan.dialog.ActionSheetDialog;
import com.valnorix.circle.weiquan.model.FeedResponse;

class PopupDeleteClickListener implements View.OnClickListener {
    final CircleListFragment.ToolPopupHandler holder;
    final FeedResponse.FeedMessage item;

    PopupDeleteClickListener(CircleListFragment.ToolPopupHandler popupHandler,
            FeedResponse.FeedMessage item) {
        holder = popupHandler;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        holder.popupWindow.dismiss();
        ActionSheetDialog dialog = new ActionSheetDialog(holder.listFragment.getActivity(),
                holder.listFragment.getString(R.string.circle_member_remove_memberonly),
                holder.listFragment.getString(R.string.circle_member_remove_all));
        // Listener order follows label order, so the first choice passes false and the second
        // passes true to blockMember.
        dialog.setListeners(new MemberOnlyChoiceCallback(this),
                new AllMembersChoiceCallback(this));
        dialog.show();
    }
}
