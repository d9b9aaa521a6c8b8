/*
 * Positive-button handler for the put-on-shelf confirmation: it closes the dialog, then either
 * shows a zero-stock toast or asks the adapter to put the item on shelf.
 */
package com.valnorix.circle.goods.adapter;

import android.content.DialogInterface;

import com.valnorix.circle.views.CustomToast;

class ConfirmDialogListener2 implements DialogInterface.OnClickListener{	
	final ShelfConfirmListener parent;
	
	ConfirmDialogListener2(ShelfConfirmListener parent) {
    	this.parent = parent;
    }
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// goods without stock cannot be put on shelf
		int repertory = Integer.parseInt(this.parent.goods.repertory);
		if(repertory==0){
			CustomToast.makeToast(this.parent.adapter.context, "该商品库存为0，不能上架", 2000).show();
		}else{
			this.parent.adapter.putOnShelf(this.parent.holder, this.parent.goods);
		}
	}
}
