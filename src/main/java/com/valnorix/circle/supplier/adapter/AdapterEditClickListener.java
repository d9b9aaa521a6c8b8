/*
 * Bound to a sale row's edit button. A click hands that row's goods item to the adapter's
 * OnGoodsClickListener, the same call the row's top area makes.
 */
package com.valnorix.circle.supplier.adapter;

import android.view.View;

import com.valnorix.circle.supplier.model.GoodsListResponse;

class AdapterEditClickListener implements View.OnClickListener {
    final GoodsSaleAdapter adapter;
    final GoodsListResponse.GoodsItem goods;

    AdapterEditClickListener(GoodsSaleAdapter adapter, GoodsListResponse.GoodsItem goods) {
        this.adapter = adapter;
        this.goods = goods;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click is ignored.
        if (adapter.listener != null) {
            adapter.listener.onGoodsClick(goods);
        }
    }
    
}
