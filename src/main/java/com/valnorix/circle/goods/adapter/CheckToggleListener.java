/*
 * Toggles the options panel of one off-shelf row. It flips the holder's expanded flag, animates
 * the panel, swaps the option icon and records or drops the row position in the adapter's shared
 * expandedPositions list.
 */
package com.valnorix.circle.goods.adapter;

import android.view.View;

class CheckToggleListener implements View.OnClickListener{
	final GoodsOffShelfAdapter.ViewHolder holder;
	final int position;
    final GoodsOffShelfAdapter adapter;
    
    CheckToggleListener(GoodsOffShelfAdapter adapter,
    		GoodsOffShelfAdapter.ViewHolder holder, int position) {
    	this.adapter = adapter;
    	this.holder = holder;
    	this.position = position;
    }
    
	public void onClick(View v)
	{
	  holder.expanded = (!holder.expanded);
      // Passes 1 when expanding and 0 when collapsing, the same flag that is later given to
      // updateOptionIcon.
      adapter.animateOptions(this.holder.optionsLayout, (this.holder.expanded ? 1 : 0));
      if (this.holder.expanded)
      {
        // only one item may stay expanded at a time
        adapter.expandedPositions.clear();
        adapter.expandedPositions.add(Integer.valueOf(this.position));
        adapter.updateOptionIcon(this.holder.optionButton, 1);
        // Every row is redrawn because the set of expanded positions has changed.
        adapter.notifyDataSetChanged();
      }
      else
      {
        // Boxing the position makes this call remove(Object); an int argument would remove by
        // index instead.
        adapter.expandedPositions.remove(new Integer(this.position));
        adapter.updateOptionIcon(this.holder.optionButton, 0);
      }
    }
}
