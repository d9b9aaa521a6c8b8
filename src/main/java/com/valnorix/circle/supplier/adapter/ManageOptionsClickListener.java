/*
 * Toggles the options row of one OffShelfAdapter row, using the same logic
 * SaleOptionsClickListener applies to GoodsSaleAdapter.
 */
package com.valnorix.circle.supplier.adapter;

import android.view.View;

class ManageOptionsClickListener implements View.OnClickListener {
    final OffShelfAdapter fragment;
    final OffShelfAdapter.ViewHolder holder;
    final int position;

    ManageOptionsClickListener(OffShelfAdapter fragment, OffShelfAdapter.ViewHolder holder, int position) {
        this.fragment = fragment;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped first so its new value picks the animation direction (1 expand, 0
        // collapse) and the branch below.
        holder.selected = !holder.selected;
        fragment.animateOptions(holder.optionsLayout, holder.selected ? 1 : 0);
        if (holder.selected) {
            // Clearing before adding keeps one open row; notifyDataSetChanged rebinds every row so
            // a previously open one collapses.
            fragment.selectedPositions.clear();
            fragment.selectedPositions.add(position);
            fragment.setOptionButtonIcon(holder.optionBtn, 1);
            fragment.notifyDataSetChanged();
        } else {
            // new Integer makes remove(Object) run, which removes the value position, not the
            // element at index position.
            fragment.selectedPositions.remove(new Integer(position));
            fragment.setOptionButtonIcon(holder.optionBtn, 0);
        }
    }

}
