/*
 * Forwards a long press on a wrapped item to the view's item listener, giving the holder, its view
 * and the wrapped-adapter position fixed at bind time.
 */
package com.valnorix.circle.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final MLSRecyclerView.HeaderFooterAdapter adapter;
    final RecyclerView.ViewHolder viewHolder;
    final int position;

    ItemLongClickListener(MLSRecyclerView.HeaderFooterAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    public boolean onLongClick(View v) {
        boolean isLongClick = false;
        if(this.adapter.recyclerView.onItemClickListener != null) {
            this.adapter.recyclerView.onItemClickListener.onItemLongClick(this.viewHolder, this.viewHolder.itemView, this.position);
            isLongClick = true;
        }

        // Reports the press as consumed only when a listener exists, so without one the platform
        // sees it as unhandled.
        return isLongClick;
    }
}
