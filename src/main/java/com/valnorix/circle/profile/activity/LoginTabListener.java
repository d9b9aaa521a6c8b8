/*
 * Keeps LoginActivity's ViewPager in step with its tab bar, so selecting tab index n shows page n.
 */
package com.valnorix.circle.profile.activity;

import android.view.View;

import com.valnorix.circle.views.HomeTabView;

class LoginTabListener implements HomeTabView.OnTabSelectListener {

	final LoginActivity activity;

	LoginTabListener(LoginActivity a) {
		activity = a;
	}

	@Override
	public void onTabSelected(int index, View convertView) {
		activity.viewPager.setCurrentItem(index);
	}
}
