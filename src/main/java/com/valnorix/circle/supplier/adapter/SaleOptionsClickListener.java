/*
 * Attached to each sale row's option button. It expands or collapses that row's options with an
 * animation and records the open row in the adapter's selectedPositions.
 */
package com.valnorix.circle.supplier.adapter;

import android.view.View;

class SaleOptionsClickListener implements View.OnClickListener {
    final GoodsSaleAdapter adapter;
    final GoodsSaleAdapter.ViewHolder holder;
    final int position;

    SaleOptionsClickListener(GoodsSaleAdapter adapter, GoodsSaleAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Flipping first lets the new flag choose the animation: 1 expands and 0 collapses.
        holder.selected = !holder.selected;
        adapter.animateOptions(holder.optionsLayout, holder.selected ? 1 : 0);
        if (holder.selected) {
            // Clear then add keeps a single open row; notifyDataSetChanged rebinds the rows so the
            // others collapse.
            adapter.selectedPositions.clear();
            adapter.selectedPositions.add(position);
            adapter.setOptionButtonIcon(holder.optionBtn, 1);
            adapter.notifyDataSetChanged();
        } else {
            // Boxing makes remove(Object) run, removing the value position rather than the element
            // at that index.
            adapter.selectedPositions.remove(new Integer(position));
            adapter.setOptionButtonIcon(holder.optionBtn, 0);
        }
    }

}
