/*
 * Forwards a tap on a row's edit button to the adapter's OnGoodsActionListener with the item bound
 * to that row.
 */
package com.valnorix.circle.goods.adapter;

import android.view.View;

import com.valnorix.circle.goods.response.GoodsListResponse;

/**
 * Click listener for editing action
 */
class EditClickListener implements View.OnClickListener {
    final GoodsSaleAdapter adapter;
    final GoodsListResponse.GoodsItem goods;
    EditClickListener(GoodsSaleAdapter adapter, GoodsListResponse.GoodsItem goods) {
        this.adapter = adapter;
        this.goods = goods;
    }
    
    @Override
    public void onClick(View v) {
        // With no listener set the tap is ignored.
        if (adapter.listener != null) {
            adapter.listener.onEditClick(v, goods);
        }
    }
}
