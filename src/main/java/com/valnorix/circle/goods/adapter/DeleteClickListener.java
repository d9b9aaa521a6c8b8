/*
 * Relays a tap on a row's delete button to GoodsSaleAdapter.showDeleteDialog, carrying the holder
 * and item captured when the row was bound.
 */
package com.valnorix.circle.goods.adapter;

import android.view.View;

import com.valnorix.circle.goods.response.GoodsListResponse;

/**
 * Click listener for deletion action
 */
class DeleteClickListener implements View.OnClickListener {
    final GoodsSaleAdapter adapter;
    final GoodsSaleAdapter.GoodsViewHolder holder;
    final GoodsListResponse.GoodsItem goods;
    
    DeleteClickListener(GoodsSaleAdapter adapter, GoodsSaleAdapter.GoodsViewHolder holder,
            GoodsListResponse.GoodsItem goods) {
        this.adapter = adapter;
        this.holder = holder;
        this.goods = goods;
    }
    
    @Override
    public void onClick(View v) {
        // Only opens the confirmation; nothing is deleted until DeleteConfirmListener runs.
        adapter.showDeleteDialog(holder, goods);
    }
}
