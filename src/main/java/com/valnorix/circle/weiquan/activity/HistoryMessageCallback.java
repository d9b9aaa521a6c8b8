/*
 * Handles the reply to the history request made by MessagePoller.loadHistory. It keeps only
 * messages older than the poller's oldest known id, lowers that id, and broadcasts the batch
 * through the static dispatcher. Failures and non-zero error codes are reported with a null list
 * and an error text, which is the server message or a fixed fallback.
 */
package com.valnorix.circle.weiquan.activity;

import android.text.TextUtils;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.api.ApiClient.ResponseCallback;
import com.valnorix.circle.weiquan.model.FeedResponse;
import com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage;

import java.util.ArrayList;
import java.util.List;

class HistoryMessageCallback extends ResponseCallback<FeedResponse> {
	final MessagePoller poller;
	
	HistoryMessageCallback(MessagePoller poller) {
		this.poller = poller;
	}
	
	@Override
	public void onStart(long requestId) {
		ApiClient.registerRequest(requestId);
	}
	
	@Override
	public void onFailure(int code, FeedResponse error, String message) {
		String errorMsg = "获取历史消息失败!";
		if ((null != error) && !TextUtils.isEmpty(error.message)) {
			errorMsg = error.message;
		}
		if (null != MessagePoller.dispatcher) {
			MessagePoller.dispatcher.onHistoryLoaded(null, errorMsg);
		}
	}
	
	@Override
	public void onSuccess(FeedResponse obj) {
		if ((null != obj) && (obj.errorCode == 0)) {
			if ((null != obj.data) && (null != obj.data.list)) {
				List<FeedMessage> msgs = new ArrayList<FeedMessage>();
				long eariest = Long.MAX_VALUE;
				for (FeedMessage msg : obj.data.list) {
					// With no oldest id yet (0), every message is taken. Otherwise only ids below
					// it are taken, which drops overlap with messages already delivered.
					if ((poller.firstMsgTime == 0) || (msg.id < poller.firstMsgTime)) {
						msgs.add(msg);
						eariest = Math.min(eariest, msg.id);
					}
				}
				// If nothing passed the filter, eariest stays Long.MAX_VALUE and min leaves
				// firstMsgTime as it was. For example, firstMsgTime 50 with ids 60 and 40 keeps
				// only 40 and sets it to 40.
				if ((poller.firstMsgTime == 0) && !msgs.isEmpty()) {
					poller.firstMsgTime = eariest;
				} else {
					poller.firstMsgTime = Math.min(eariest, poller.firstMsgTime);
				}
				if (null != MessagePoller.dispatcher) {
					MessagePoller.dispatcher.onHistoryLoaded(msgs, null);
				}
			} else {
				// A successful reply with no list still notifies listeners, passing null for both
				// the messages and the error.
				if (null != MessagePoller.dispatcher) {
					MessagePoller.dispatcher.onHistoryLoaded(null, null);
				}
			}
		} else {
			String errorMsg = "获取历史消息失败!";
			if ((null != obj) && !TextUtils.isEmpty(obj.message)) {
				errorMsg = obj.message;
			}
			if (null != MessagePoller.dispatcher) {
				MessagePoller.dispatcher.onHistoryLoaded(null, errorMsg);
			}
		}
	}
}
