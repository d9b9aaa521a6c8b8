/*
 * Handles the confirm button of OffShelfAdapter's delete dialog. It carries the row's holder and
 * goods item so OffShelfAdapter.deleteGoods acts on the item the user chose.
 */
package com.valnorix.circle.supplier.adapter;

import android.app.Activity;
import android.content.DialogInterface;

import com.valnorix.circle.supplier.model.GoodsListResponse;

class FragmentConfirmDeleteListener implements DialogInterface.OnClickListener {
    final OffShelfAdapter fragment;
    final OffShelfAdapter.ViewHolder holder;
    final GoodsListResponse.GoodsItem goods;

    FragmentConfirmDeleteListener(OffShelfAdapter fragment, OffShelfAdapter.ViewHolder holder,
            GoodsListResponse.GoodsItem goods) {
        this.fragment = fragment;
        this.holder = holder;
        this.goods = goods;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The context must be an Activity for this cast. If that activity is finishing, nothing
        // happens and no delete request goes out.
        if (!((Activity)fragment.context).isFinishing()) {
            dialog.dismiss();
            fragment.deleteGoods(holder, goods);
        }
    }

}
