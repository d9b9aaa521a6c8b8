/*
 * Handles a tap on the connection tip shown by TalkEventHandler: it hides the tip bar, clears the
 * AppPrefs.isKicouted flag if set and asks ChatManager to connect.
 */
package com.valnorix.circle.im.fragment;

import android.view.View;

import com.valnorix.circle.AppPrefs;

class RetryClickListener implements View.OnClickListener {
	final TalkEventHandler parent;

	RetryClickListener(TalkEventHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		parent.fragment.networkTipsView.setVisibility(View.GONE);
		if (AppPrefs.isKicouted(parent.fragment.getActivity())) {
			AppPrefs.setKicouted(parent.fragment.getActivity(), false);
		}
		parent.fragment.imManager.connect();
	}
}
