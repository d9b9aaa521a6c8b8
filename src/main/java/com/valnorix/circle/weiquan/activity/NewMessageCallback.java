/*
 * Handles each poll reply from MessagePoller.poll. It takes messages above lastMsgTime, widens the
 * poller's newest and oldest id bounds, and broadcasts the batch through the dispatcher; listeners
 * may receive an empty list. While polling is on, both success and failure schedule the next tick,
 * so this callback keeps the poll loop running.
 */
package com.valnorix.circle.weiquan.activity;

import android.content.Context;
import android.text.TextUtils;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.api.ApiClient.ResponseCallback;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.weiquan.model.FeedResponse;
import com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage;

import java.util.ArrayList;
import java.util.List;

class NewMessageCallback extends ResponseCallback<FeedResponse> {
	final MessagePoller poller;
	final Context context;
	
	NewMessageCallback(MessagePoller poller, Context context) {
		this.poller = poller;
		this.context = context;
	}
	
	@Override
	public void onStart(long requestId) {
		ApiClient.registerRequest(requestId);
	}
	
	@Override
	public void onFailure(int code, FeedResponse error, String message) {
		if (poller.polling) {
			poller.handler.sendEmptyMessageDelayed(100, poller.pollInterval);
		}
	}
	
	@Override
	public void onSuccess(FeedResponse obj) {
		if ((null != obj) && (null != obj.data) && (null != obj.data.list) && !obj.data.list.isEmpty()) {
			List<FeedMessage> msgs = new ArrayList<FeedMessage>();
			String userId = AppPrefs.getUserId(context);
			long latest = 0;
			long eariest = Long.MAX_VALUE;
			for (FeedMessage msg : obj.data.list) {
				if (msg.id > poller.lastMsgTime) {
					// On the first fetch (lastMsgTime 0), all messages are kept, including the
					// signed-in user's own.
					if (poller.lastMsgTime == 0) {
						msgs.add(msg);
					} else if ((null != msg.uinfo) && !TextUtils.isEmpty(userId) && userId.equals(msg.uinfo.userId)) {
						LogUtil.logDebug(MessagePoller.TAG, "discard msg");
					} else {
						msgs.add(msg);
					}
					// The bounds move even for dropped messages. For example, lastMsgTime 100 with
					// ids 101 and 105 ends at 105.
					latest = Math.max(latest, msg.id);
					eariest = Math.min(eariest, msg.id);
				}
			}
			poller.lastMsgTime = Math.max(latest, poller.lastMsgTime);
			if (poller.firstMsgTime == 0) {
				poller.firstMsgTime = eariest;
			} else {
				poller.firstMsgTime = Math.min(eariest, poller.firstMsgTime);
			}
			if (null != MessagePoller.dispatcher) {
				MessagePoller.dispatcher.onNewMessages(msgs);
			}
		}
		if (poller.polling) {
			if (null != obj) {
				if ((null != obj.data) && (obj.data.circleLoopInterval > 0)) {
					// The server gives the interval in seconds, so 5 becomes 5000 ms. The new
					// value stays for all later ticks.
					poller.pollInterval = (obj.data.circleLoopInterval * 1000);
				}
			}
			poller.handler.sendEmptyMessageDelayed(100, poller.pollInterval);
		}
	}
}
