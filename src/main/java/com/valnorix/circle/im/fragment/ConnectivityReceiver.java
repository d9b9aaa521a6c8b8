/*
 * Reacts to connectivity broadcasts for a RecentChatFragment by updating its network tip bar and
 * its ChatManager connection. RecentChatFragment registers it in onCreate and unregisters it in
 * onDestroy. With a usable network it either shows the kick-out tip and stays disconnected, or
 * hides the tip, reconnects and reloads the first page. Without a network it shows the network tip
 * and disconnects.
 */
package com.valnorix.circle.im.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;

class ConnectivityReceiver extends BroadcastReceiver {
	final RecentChatFragment fragment;

	ConnectivityReceiver(RecentChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts that arrive while BaseActivity.isOnForeground is false change nothing, not
		// even the tip bar.
		if (!BaseActivity.isOnForeground) {
			return;
		}
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = conn.getActiveNetworkInfo();
			if (net != null && net.isAvailable()) {
				if (AppPrefs.isKicouted(fragment.getActivity())) {
					fragment.networkTipsView
							.setText(R.string.im_kickout_tips);
					fragment.networkTipsView.setVisibility(View.VISIBLE);
					fragment.imManager.disconnect(true);
					// Tapping the kick-out tip runs ReconnectClickListener, which clears the flag
					// and reconnects.
					fragment.networkTipsView
							.setOnClickListener(new ReconnectClickListener(this));
				} else {
					fragment.networkTipsView.setVisibility(View.GONE);
					fragment.networkTipsView.setOnClickListener(null);
					fragment.imManager.connect();
					// onRefresh resets the paging offset to 0 and requests the first page again.
					fragment.onRefresh();
				}
			} else {
				fragment.networkTipsView.setText(R.string.im_network_tips);
				fragment.networkTipsView.setVisibility(View.VISIBLE);
				fragment.networkTipsView.setOnClickListener(null);
				fragment.imManager.disconnect(true);
			}
		}
	}
}
