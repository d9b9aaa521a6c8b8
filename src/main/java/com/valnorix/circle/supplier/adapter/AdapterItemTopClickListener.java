/*
 * Bound to the top area of a sale row. A click reports the row's goods item to the adapter's
 * OnGoodsClickListener and does nothing when no listener is set.
 */
package com.valnorix.circle.supplier.adapter;

import android.view.View;

import com.valnorix.circle.supplier.model.GoodsListResponse;

class AdapterItemTopClickListener implements View.OnClickListener {
    final GoodsSaleAdapter adapter;
    final GoodsListResponse.GoodsItem goods;

    AdapterItemTopClickListener(GoodsSaleAdapter adapter, GoodsListResponse.GoodsItem goods) {
        this.adapter = adapter;
        this.goods = goods;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onGoodsClick(goods);
        }
    }
    
}
