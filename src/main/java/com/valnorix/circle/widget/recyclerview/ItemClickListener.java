/*
 * Forwards a click on a wrapped item to the view's item listener with the holder, its view and the
 * position within the wrapped adapter, captured at bind time so the first item after the headers
 * is 0; does nothing without a listener.
 */
package com.valnorix.circle.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final MLSRecyclerView.HeaderFooterAdapter adapter;
    final RecyclerView.ViewHolder viewHolder;
    final int position;

    ItemClickListener(MLSRecyclerView.HeaderFooterAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    public void onClick(View v) {
        if(this.adapter.recyclerView.onItemClickListener != null) {
            this.adapter.recyclerView.onItemClickListener.onItemClick(this.viewHolder, this.viewHolder.itemView, this.position);
        }

    }
}
