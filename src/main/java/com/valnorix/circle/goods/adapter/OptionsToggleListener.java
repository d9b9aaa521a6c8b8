/*
 * Toggles one row's action panel, keeping holder.expanded and the adapter's selectedPositions in
 * step.
 */
package com.valnorix.circle.goods.adapter;

import android.view.View;

/**
 * Toggles the action panel of an item
 */
class OptionsToggleListener implements View.OnClickListener {
    final GoodsSaleAdapter adapter;
    final GoodsSaleAdapter.GoodsViewHolder holder;
    final int position;
    OptionsToggleListener(GoodsSaleAdapter adapter, GoodsSaleAdapter.GoodsViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }
    
    @Override
    public void onClick(View v) {
        holder.expanded = !holder.expanded;
        adapter.animateOptions(holder.optionsLayout, holder.expanded? 1 : 0);
        // Expanding clears any other open position and redraws the list so other rows close;
        // collapsing only removes this position.
        if(holder.expanded) {
            adapter.selectedPositions.clear();
            adapter.selectedPositions.add(position);
            adapter.updateOptionIcon(holder.optionButton, 1);
            adapter.notifyDataSetChanged();
        } else {
            // Boxed so that remove(Object) drops the value, not the element at index position.
            adapter.selectedPositions.remove(Integer.valueOf(position));
            adapter.updateOptionIcon(holder.optionButton, 0);
        }
    }
}
