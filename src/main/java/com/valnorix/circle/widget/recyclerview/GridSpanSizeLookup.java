/*
 * Makes a grid give header and footer rows the whole row and every wrapped item a single cell. For
 * example, with a span count of 3 a header position returns 3 and an item returns 1.
 */
package com.valnorix.circle.widget.recyclerview;

import android.support.v7.widget.GridLayoutManager;

class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final MLSRecyclerView recyclerView;
    final GridLayoutManager layoutManager;

    GridSpanSizeLookup(MLSRecyclerView recyclerView, GridLayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    public int getSpanSize(int position) {
        return !((MLSRecyclerView.HeaderFooterAdapter)this.recyclerView.adapter).isHeaderPosition(position) && !((MLSRecyclerView.HeaderFooterAdapter)this.recyclerView.adapter).isFooterPosition(position)?1:this.layoutManager.getSpanCount();
    }
}
