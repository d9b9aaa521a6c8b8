/*
 * Handles the positive button of the delete dialog by closing the dialog and asking
 * GoodsSaleAdapter.deleteGoods to send the request for the captured item.
 */
package com.valnorix.circle.goods.adapter;

import android.app.Activity;
import android.content.DialogInterface;

import com.valnorix.circle.goods.response.GoodsListResponse;

/**
 * Delete confirmation listener
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final GoodsSaleAdapter adapter;
    final GoodsSaleAdapter.GoodsViewHolder holder;
    final GoodsListResponse.GoodsItem goods;
    
    DeleteConfirmListener(GoodsSaleAdapter adapter, GoodsSaleAdapter.GoodsViewHolder holder,
            GoodsListResponse.GoodsItem goods) {
        this.adapter = adapter;
        this.holder = holder;
        this.goods = goods;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The adapter's context must be an Activity; if it is finishing, both the dismiss and the
        // request are skipped.
        if (!((Activity) adapter.context).isFinishing()) {
            dialog.dismiss();
            adapter.deleteGoods(holder, goods);
        }
    }
}
