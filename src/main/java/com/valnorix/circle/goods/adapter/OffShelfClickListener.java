/*
 * Click handler for a GoodsSaleAdapter row that asks for confirmation before the goods are taken
 * off the shelf. It shows a two-button MessageBoxDialog on the adapter's context. The positive
 * button goes to ConfirmDialogListener and the negative button to CancelDialogListener. Both are
 * given this listener, so they can read the adapter, holder and goods it holds.
 */
package com.valnorix.circle.goods.adapter;

import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.goods.response.GoodsListResponse.GoodsItem;

class OffShelfClickListener implements View.OnClickListener
{
        final GoodsSaleAdapter adapter;
        final GoodsSaleAdapter.GoodsViewHolder holder;
        final GoodsItem goods;

        OffShelfClickListener(GoodsSaleAdapter adapter, GoodsSaleAdapter.GoodsViewHolder holder, GoodsItem goods)
        {
                this.adapter = adapter;
                this.holder = holder;
                this.goods = goods;
        }

        @Override
        public void onClick(View v)
        {
                new MessageBoxDialog.MessageBoxBuilder(adapter.context, 2)
                .setMessage("下架该商品", R.style.MessageBoxMessageStyle)
                .setPositiveButton(R.string.sure, R.style.DoneButtonStyle, R.drawable.btn_positive_bg, new ConfirmDialogListener(this))
                .setNegativeButton(R.string.cancel, R.style.CancelButtonStyle, R.drawable.btn_negative_bg, new CancelDialogListener(this))
                .create()
                .show();
        }
}
