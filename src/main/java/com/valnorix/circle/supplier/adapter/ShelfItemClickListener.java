/*
 * Bound to an OffShelfAdapter row. A click reports the captured goods item through the adapter
 * listener's onItemClick and is ignored when no listener is set.
 */
package com.valnorix.circle.supplier.adapter;

import android.view.View;

import com.valnorix.circle.supplier.model.GoodsListResponse;

class ShelfItemClickListener implements View.OnClickListener {
    final OffShelfAdapter fragment;
    final GoodsListResponse.GoodsItem goods;

    ShelfItemClickListener(OffShelfAdapter fragment, GoodsListResponse.GoodsItem goods) {
        this.fragment = fragment;
        this.goods = goods;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listener != null) {
            fragment.listener.onItemClick(goods);
        }
    }
    
}
