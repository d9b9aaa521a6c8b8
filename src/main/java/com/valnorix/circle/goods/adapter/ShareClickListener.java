/*
 * Opens the adapter's share dialog for the item bound to the row when its share button is tapped.
 */
package com.valnorix.circle.goods.adapter;

import android.view.View;

import com.valnorix.circle.goods.response.GoodsListResponse;

class ShareClickListener implements View.OnClickListener {
    
    final GoodsSaleAdapter adapter;
    final GoodsListResponse.GoodsItem goods;
    ShareClickListener(GoodsSaleAdapter adapter, GoodsListResponse.GoodsItem goods) {
        this.adapter = adapter;
        this.goods = goods;
    }
    
    @Override
    public void onClick(View v) {
        adapter.showQrCodeDialog(goods);
    }

}
