/*
 * Tapping the bound view calls AboutUsActivity.onBackPressed, the same path as the system back
 * key.
 */
package com.valnorix.circle.profile.activity;

import android.view.View;

class AboutUsBackListener implements android.view.View.OnClickListener {

	final AboutUsActivity activity;

	AboutUsBackListener(AboutUsActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
