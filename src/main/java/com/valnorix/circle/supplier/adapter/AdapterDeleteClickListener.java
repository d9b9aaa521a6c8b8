/*
 * Bound to a sale row's delete button in GoodsSaleAdapter.getView. A click only opens the
 * confirmation dialog; deletion waits for AdapterConfirmDeleteListener.
 */
package com.valnorix.circle.supplier.adapter;

import android.view.View;

import com.valnorix.circle.supplier.model.GoodsListResponse;

class AdapterDeleteClickListener implements View.OnClickListener {
    final GoodsSaleAdapter adapter;
    final GoodsSaleAdapter.ViewHolder holder;
    final GoodsListResponse.GoodsItem goods;

    AdapterDeleteClickListener(GoodsSaleAdapter adapter, GoodsSaleAdapter.ViewHolder holder,
            GoodsListResponse.GoodsItem goods) {
        this.adapter = adapter;
        this.holder = holder;
        this.goods = goods;
    }

    @Override
    public void onClick(View v) {
        // The holder goes along so the later success callback can reset this row's option button.
        adapter.showDeleteDialog(holder, goods);
    }
    
}
