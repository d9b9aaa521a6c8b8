/*
 * Relays ChatManager events to a RecentChatFragment. Session list changes become adapter items,
 * and sync pushes update or refresh sessions in every live fragment. Connection state changes
 * drive the tip bar and a capped series of delayed reconnects. The pending reconnect is posted on
 * the tip bar view and cancelled at each state change, so at most one is queued.
 */
package com.valnorix.circle.im.fragment;

import android.view.View;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.im.EmptyImListener;
import com.valnorix.circle.im.model.ChatItemModel;
import com.valnorix.circle.im.model.ChatListResponse.ChatSessionItem;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.RecentChatItem;

import java.util.List;
import java.util.Random;

class TalkEventHandler extends EmptyImListener {
	final RecentChatFragment fragment;

	TalkEventHandler(RecentChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTalkListChange(List<RecentChatItem> sessions) {
		List<ChatSessionItem> items = fragment.buildConversations(sessions);
		// While the first-page load flagged by enabled is pending, pushed session lists are not
		// added.
		if (!fragment.recentLoadState.enabled) {
			fragment.chatAdapter.addItems(items);
		}
	}

	@Override
	public void onSendSyncPush(List<ChatItemModel> models) {
		boolean hasDifferent = false;
		for (ChatItemModel item : models) {
			for (RecentChatFragment fragment : RecentChatFragment.fragments) {
				if (fragment.chatAdapter != null) {
					// The toId field is used as the session id here. Any id missing from an
					// adapter triggers a refresh of this handler's fragment only.
					if (fragment.chatAdapter.hasItem(item.toId)) {
						RecentChatFragment.applyPushMessage(item.toId, item);
					} else {
						hasDifferent = true;
					}
				}
			}
		}
		if (hasDifferent) {
			fragment.onRefresh();
		}
	}

	@Override
	public void onReceiveSyncPush(String toId) {
		for (RecentChatFragment fragment : RecentChatFragment.fragments) {
			if (fragment.chatAdapter != null) {
				if (fragment.chatAdapter.hasItem(toId)) {
					RecentChatFragment.clearUnreadCount(toId);
				}
			}
		}
	}

	/**
	 * The ReconnectRunnable last posted, kept so the next state change can cancel it.
	 */
	private Runnable reconnectTask;

	@Override
	public void onConnectStateChange(int state) {
		// Nothing happens before the view exists or when no user id is stored.
		if (fragment.networkTipsView == null
				|| !AppPrefs.hasUserId(fragment.getActivity())) {
			return;
		}

		fragment.networkTipsView.removeCallbacks(reconnectTask);

		switch (state) {
		case 1:
		case 2:
			// State 2 hides the tip and resets the attempt count, which re-arms automatic
			// reconnects; state 1 only cancels any pending reconnect.
			if (state == 2) {
				fragment.networkTipsView.setVisibility(View.GONE);
				fragment.reconnectAttempts = 0;
			}
			return;
		case 3:
			fragment.networkTipsView.setText(R.string.im_connect_failed);
			// fall through
		case 4:
			if (AppPrefs.isKicouted(fragment.getActivity())) {
				fragment.networkTipsView.setText(R.string.im_kickout_tips);
			} else {
				fragment.networkTipsView.setText(R.string.im_connect_close);

				// Allows up to three automatic reconnects between successful connections:
				// ReconnectRunnable raises reconnectAttempts to 1, 2 and then 3, after which none
				// is scheduled. The delay is 3 plus nextInt(5) (0 to 4) seconds, so 3000 to 7000
				// ms.
				if (fragment.reconnectAttempts < 3) {
					Random random = new Random();
					int delaySeconds = 3 + random.nextInt(5);
					long delayMillis = delaySeconds * 1000;
					fragment.networkTipsView.postDelayed(
							reconnectTask = new ReconnectRunnable(this),
							delayMillis);
				}
			}

			fragment.networkTipsView.setVisibility(View.VISIBLE);
			// Tapping the tip clears the kick-out flag and reconnects by hand, whatever the
			// attempt count.
			fragment.networkTipsView
					.setOnClickListener(new RetryClickListener(this));
			break;
		default:
			break;
		}
	}
}
