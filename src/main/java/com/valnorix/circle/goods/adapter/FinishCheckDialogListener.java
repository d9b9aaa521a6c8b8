/*
 * Confirm-button handler for deleting one off-shelf item: while the hosting activity is still
 * running it closes the dialog and asks the adapter to delete the given holder's goods.
 */
package com.valnorix.circle.goods.adapter;

import android.app.Activity;
import android.content.DialogInterface;

import com.valnorix.circle.goods.response.GoodsListResponse;

class FinishCheckDialogListener implements DialogInterface.OnClickListener {
	final GoodsListResponse.GoodsItem goods;
	final GoodsOffShelfAdapter.ViewHolder holder;
	final GoodsOffShelfAdapter adapter;
	
	FinishCheckDialogListener(GoodsOffShelfAdapter adapter, 
	  GoodsOffShelfAdapter.ViewHolder holder, GoodsListResponse.GoodsItem goods) {
		this.adapter = adapter;
		this.holder = holder;
		this.goods = goods;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// A finishing activity gets no delete request, and the dialog is left undismissed.
		if(((Activity) this.adapter.context).isFinishing()){
			return;
		}
		dialog.dismiss();
		// deleteGoods runs only after the dialog has been dismissed.
		adapter.deleteGoods(this.holder, this.goods);
	}
}
