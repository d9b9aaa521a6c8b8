/*
 * Copy button of a message's tool popup: closes the popup, then puts the message's msgText on the
 * clipboard through ClipboardHelper, using the fragment's activity as context.
 */
package com.valnorix.circle.weiquan.fragment;

import android.view.View;

import com.valnorix.circle.util.ClipboardHelper;
import com.valnorix.circle.weiquan.model.FeedResponse;

class PopupCopyClickListener implements View.OnClickListener {
    final CircleListFragment.ToolPopupHandler holder;
    final FeedResponse.FeedMessage item;

    PopupCopyClickListener(CircleListFragment.ToolPopupHandler popupHandler,
            FeedResponse.FeedMessage item) {
        holder = popupHandler;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        holder.popupWindow.dismiss();
        ClipboardHelper.copyText(holder.listFragment.getActivity(), item.msgText);
    }
}
