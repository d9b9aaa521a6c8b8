/*
 * Runnable that makes the release activity's photo chooser adapter redraw its grid from the
 * current data.
 */
package com.valnorix.circle.weiquan.activity;

class AdapterRefreshTask implements Runnable {
	final CircleGoodsReleaseActivity activity;
	
	AdapterRefreshTask(CircleGoodsReleaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.photoChooseView.getAdapter().notifyDataSetChanged();
	}
}
