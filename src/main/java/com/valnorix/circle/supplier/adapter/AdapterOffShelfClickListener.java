/*
 * Bound to a sale row's off-shelf button. Unlike delete, a click sends the request at once through
 * GoodsSaleAdapter.offShelfGoods, with no confirmation dialog.
 */
package com.valnorix.circle.supplier.adapter;

import android.view.View;

import com.valnorix.circle.supplier.model.GoodsListResponse;

class AdapterOffShelfClickListener implements View.OnClickListener {
    final GoodsSaleAdapter adapter;
    final GoodsSaleAdapter.ViewHolder holder;
    final GoodsListResponse.GoodsItem goods;

    AdapterOffShelfClickListener(GoodsSaleAdapter adapter, GoodsSaleAdapter.ViewHolder holder,
            GoodsListResponse.GoodsItem goods) {
        this.adapter = adapter;
        this.holder = holder;
        this.goods = goods;
    }

    @Override
    public void onClick(View v) {
        // The holder is passed on so OffShelfGoodsCallback can reset this row's option button on
        // success.
        adapter.offShelfGoods(holder, goods);
    }
    
}
