/*
 * Forwards a click on a header row to the owning view's header listener, passing the header's view
 * and the absolute position captured when the row was bound; with no listener set, the click does
 * nothing.
 */
package com.valnorix.circle.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class HeaderClickListener implements View.OnClickListener {
    final MLSRecyclerView.HeaderFooterAdapter adapter;
    final RecyclerView.ViewHolder viewHolder;
    final int position;

    HeaderClickListener(MLSRecyclerView.HeaderFooterAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    public void onClick(View v) {
        if(this.adapter.recyclerView.onHeaderClickListener != null) {
            this.adapter.recyclerView.onHeaderClickListener.onHeaderClick(this.viewHolder.itemView, this.position);
        }

    }
}
