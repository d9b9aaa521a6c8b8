/*
 * Click handler for one message's tool popup. It is created per message together with the
 * ToolPopupHandler that owns the popup window and the circle id.
 */
package com.valnorix.circle.weiquan.fragment;

import android.view.View;

import com.valnorix.circle.weiquan.model.FeedResponse;

class PopupActionClickListener implements View.OnClickListener {
    /**
     * Shared popup state: the window, the list fragment and the circle id.
     */
    final CircleListFragment.ToolPopupHandler holder;
    final FeedResponse.FeedMessage item;

    PopupActionClickListener(CircleListFragment.ToolPopupHandler popupHandler,
            FeedResponse.FeedMessage item) {
        holder = popupHandler;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Dismisses first, then passes the item and circle id to toggleHighlight.
        holder.popupWindow.dismiss();
        holder.listFragment.toggleHighlight(item, holder.circleId);
    }
}
