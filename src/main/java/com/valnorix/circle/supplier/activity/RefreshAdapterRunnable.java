/*
 * Tells the adapter of the activity's choose view that its data changed, so a posted task can
 * redraw that view.
 */
package com.valnorix.circle.supplier.activity;

class RefreshAdapterRunnable implements Runnable
{
	final ManageSupplyActivity activity;

	RefreshAdapterRunnable(ManageSupplyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.mChooseView.getAdapter().notifyDataSetChanged();
	}
}
