/*
 * Dialog button handler that only dismisses the dialog. The stored activity is kept but this click
 * never uses it.
 */
package com.valnorix.circle.supplier.activity;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener
{
	final ManageSupplyActivity activity;

	DismissDialogListener2(ManageSupplyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
