/*
 * Bound to a button on an off-shelf row. A click calls OffShelfAdapter.putOnShelf for the captured
 * goods item straight away, with no confirmation dialog.
 */
package com.valnorix.circle.supplier.adapter;

import android.view.View;

import com.valnorix.circle.supplier.model.GoodsListResponse;

class FragmentOffShelfClickListener implements View.OnClickListener {
    final OffShelfAdapter fragment;
    final OffShelfAdapter.ViewHolder holder;
    final GoodsListResponse.GoodsItem goods;

    FragmentOffShelfClickListener(OffShelfAdapter fragment, OffShelfAdapter.ViewHolder holder,
            GoodsListResponse.GoodsItem goods) {
        this.fragment = fragment;
        this.holder = holder;
        this.goods = goods;
    }

    @Override
    public void onClick(View v) {
        // Each bind creates a new listener, so the item sent is the one the row showed when this
        // listener was attached.
        fragment.putOnShelf(holder, goods);
    }
    
}
