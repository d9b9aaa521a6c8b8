/*
 * Passes each MessagePoller event on to every listener in the poller's static list, in the order
 * they were added. Because the poller holds one shared dispatcher, each callback reaches all
 * registered screens without them knowing about one another.
 */
package com.valnorix.circle.weiquan.activity;

import com.valnorix.circle.weiquan.activity.MessagePoller.MessageListener;
import com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage;

import java.util.List;

final class MessageListenerDispatcher implements MessageListener {
	
	@Override
	public void onSendResult(int status, FeedMessage msg, String errorMsg) {
		for (MessageListener l : MessagePoller.listeners) {
			l.onSendResult(status, msg, errorMsg);
		}
	}
	
	@Override
	public void onNewMessages(List<FeedMessage> msgs) {
		for (MessageListener l : MessagePoller.listeners) {
			l.onNewMessages(msgs);
		}
	}
	
	@Override
	public void onHistoryLoaded(List<FeedMessage> msgs, String errorMsg) {
		for (MessageListener l : MessagePoller.listeners) {
			l.onHistoryLoaded(msgs, errorMsg);
		}
	}
	
}
