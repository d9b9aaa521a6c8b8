/*
 * Negative-button handler for the put-on-shelf confirmation dialog built by ShelfConfirmListener;
 * it only closes the dialog and leaves the goods unchanged.
 */
package com.valnorix.circle.goods.adapter;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener{
    final ShelfConfirmListener parent;
	
    CancelDialogListener2(ShelfConfirmListener parent) {
    	this.parent = parent;
    }
    
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
