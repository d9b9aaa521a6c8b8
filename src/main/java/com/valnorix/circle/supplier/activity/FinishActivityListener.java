/*
 * Dialog button handler that dismisses the dialog first and then finishes the owning activity, so
 * the user leaves the screen.
 */
package com.valnorix.circle.supplier.activity;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener
{
	final ManageSupplyActivity activity;

	FinishActivityListener(ManageSupplyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		activity.finish();
	}
}
