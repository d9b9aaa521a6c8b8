/*
 * Forwards a tap on the top area of a row to the adapter's OnGoodsActionListener as onItemClick,
 * with the item bound at that time.
 */
package com.valnorix.circle.goods.adapter;

import android.view.View;

import com.valnorix.circle.goods.response.GoodsListResponse;

/**
 * Click listener for goods item view
 */
class ItemClickListener2 implements View.OnClickListener {
    final GoodsSaleAdapter adapter;
    final GoodsListResponse.GoodsItem goods;
    
    ItemClickListener2(GoodsSaleAdapter adapter, GoodsListResponse.GoodsItem goods) {
        this.adapter = adapter;
        this.goods = goods;
    }
    
    @Override
    public void onClick(View v) {
        // Ignored while no listener is set.
        if (adapter.listener != null) {
            adapter.listener.onItemClick(goods);
        }
    }
}
