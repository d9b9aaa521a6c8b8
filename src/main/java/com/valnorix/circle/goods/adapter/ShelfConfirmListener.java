/*
 * Click handler that asks for confirmation before putting one off-shelf item on shelf. It builds a
 * MessageBoxDialog whose positive button runs ConfirmDialogListener2 and whose negative button
 * runs CancelDialogListener2.
 */
package com.valnorix.circle.goods.adapter;

import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.goods.response.GoodsListResponse;

class ShelfConfirmListener implements View.OnClickListener{
	/**
	 * These fields are package-visible because both dialog listeners read goods, holder and
	 * adapter through their parent reference to this object.
	 */
	final GoodsListResponse.GoodsItem goods;
	final GoodsOffShelfAdapter.ViewHolder holder;
	final GoodsOffShelfAdapter adapter;
	
	ShelfConfirmListener(GoodsOffShelfAdapter adapter, GoodsListResponse.GoodsItem goods, 
			GoodsOffShelfAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.goods = goods;
		this.holder = holder;
	}
	
	public void onClick(View v)
	{
      // A new dialog is built on each click, using the adapter's context.
      MessageBoxDialog localAlertDialog = 
    		  new MessageBoxDialog.MessageBoxBuilder(this.adapter.context, 2)
      .setMessage("上架该商品", R.style.MessageBoxMessageStyle)
      .setPositiveButton(R.string.sure, R.style.DoneButtonStyle, R.drawable.btn_positive_bg, 
    		  new ConfirmDialogListener2(this))
      .setNegativeButton(R.string.cancel, R.style.CancelButtonStyle, R.drawable.btn_negative_bg,
    		  new CancelDialogListener2(this))
      .create();
      localAlertDialog.show();
	}
}
