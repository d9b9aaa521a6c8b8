/*
 * Forwards a long press on a header row to the owning view's header listener, along with the
 * header's view and the absolute position fixed at bind time.
 */
package com.valnorix.circle.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class HeaderLongClickListener implements View.OnLongClickListener {
    final MLSRecyclerView.HeaderFooterAdapter adapter;
    final RecyclerView.ViewHolder viewHolder;
    final int position;

    HeaderLongClickListener(MLSRecyclerView.HeaderFooterAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    public boolean onLongClick(View v) {
        boolean isLongClick = false;
        if(this.adapter.recyclerView.onHeaderClickListener != null) {
            this.adapter.recyclerView.onHeaderClickListener.onHeaderLongClick(this.viewHolder.itemView, this.position);
            isLongClick = true;
        }

        // True, meaning the press was consumed, only when a listener received it; false lets the
        // platform treat it as unhandled.
        return isLongClick;
    }
}
