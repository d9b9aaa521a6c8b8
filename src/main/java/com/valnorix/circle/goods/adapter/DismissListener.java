/*
 * Dialog button handler holding a GoodsOffShelfAdapter reference; its only action is dismissing
 * the dialog that was clicked.
 */
package com.valnorix.circle.goods.adapter;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final GoodsOffShelfAdapter adapter;
	
	DismissListener(GoodsOffShelfAdapter adapter) {
		this.adapter = adapter;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
