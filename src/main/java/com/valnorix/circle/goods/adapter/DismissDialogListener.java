/*
 * Dialog button handler holding a GoodsSaleAdapter reference; its only action is dismissing the
 * dialog that was clicked.
 */
package com.valnorix.circle.goods.adapter;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener{
   final GoodsSaleAdapter adapter;
	
	DismissDialogListener(GoodsSaleAdapter adapter){ 
		this.adapter = adapter;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
