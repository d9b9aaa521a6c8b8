package com.valnorix.circle.weiquan.fragment;

import android.view.View;

import com.valnorix.circle.weiquan.model.FeedResponse;

class PopupReportClickListener implements View.OnClickListener {
    final CircleListFragment.ToolPopupHandler holder;
    final FeedResponse.FeedMessage item;

    PopupReportClickListener(CircleListFragment.ToolPopupHandler popupHandler,
            FeedResponse.FeedMessage item) {
        holder = popupHandler;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The popup's delete button: dismisses first, then passes the item and circle id
        // to removeMessage.
        holder.popupWindow.dismiss();
        holder.listFragment.removeMessage(item, holder.circleId);
    }
}
