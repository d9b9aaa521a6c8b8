/*
 * Handles the confirm button of the delete dialog built by GoodsSaleAdapter.showDeleteDialog. It
 * carries the row's holder and goods item so the adapter deletes that exact item.
 */
package com.valnorix.circle.supplier.adapter;

import android.app.Activity;
import android.content.DialogInterface;

import com.valnorix.circle.supplier.model.GoodsListResponse;

class AdapterConfirmDeleteListener implements DialogInterface.OnClickListener {
    final GoodsSaleAdapter adapter;
    final GoodsSaleAdapter.ViewHolder holder;
    final GoodsListResponse.GoodsItem goods;

    AdapterConfirmDeleteListener(GoodsSaleAdapter adapter, GoodsSaleAdapter.ViewHolder holder,
            GoodsListResponse.GoodsItem goods) {
        this.adapter = adapter;
        this.holder = holder;
        this.goods = goods;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The adapter's context is cast to Activity, so it must be one. If that activity is
        // finishing, the click does nothing and no request is sent.
        if (!((Activity)adapter.context).isFinishing()) {
            dialog.dismiss();
            adapter.deleteGoods(holder, goods);
        }
    }
    
}
