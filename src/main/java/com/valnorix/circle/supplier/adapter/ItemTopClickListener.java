/*
 * Forwards a click on a row's top area to the OffShelfAdapter's item listener with that row's
 * goods; with no listener set, the click is ignored.
 */
package com.valnorix.circle.supplier.adapter;

import android.view.View;

import com.valnorix.circle.supplier.model.GoodsListResponse.GoodsItem;

class ItemTopClickListener implements View.OnClickListener {
    final OffShelfAdapter adapter;

    final GoodsItem goods;

    ItemTopClickListener(final OffShelfAdapter adapter, final GoodsItem goods) {
        this.adapter = adapter;
        this.goods = goods;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(goods);
        }
    }
}
