/*
 * Singleton that polls a circle's message feed and sends results to registered listeners. start
 * calls poll once; poll then asks the API for messages newer than lastMsgTime. NewMessageCallback
 * schedules what 100 through PollHandler, which calls poll again after pollInterval. loadHistory
 * asks for messages older than firstMsgTime, and sendMessage posts a message. All three report
 * through the static dispatcher. The two id bounds are shared with the callbacks and are zeroed by
 * stop.
 */
package com.valnorix.circle.weiquan.activity;

import android.os.Handler;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.api.CircleApi;
import com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage;

import java.util.ArrayList;
import java.util.List;

public class MessagePoller {
	static String TAG = "CircleMsgClient";
	
	public interface MessageListener {
		public void onSendResult(int status, FeedMessage msg, String errorMsg);
		
		public void onNewMessages(List<FeedMessage> msgs);
		
		public void onHistoryLoaded(List<FeedMessage> msgs, String errorMsg);
	}
	
	private static MessagePoller instance;
	static MessageListener dispatcher = new MessageListenerDispatcher();
	static ArrayList<MessageListener> listeners = new ArrayList<MessagePoller.MessageListener>();
	
	public void addListener(MessageListener listener) {
		if ((null != listener) && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(MessageListener listener) {
		if ((null != listener) && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
	
	public static MessagePoller getInstance() {
		if (null == instance) {
			instance = new MessagePoller();
		}
		return instance;
	}
	
	private String circleId;
	private String userId;
	boolean polling = false;
	long lastMsgTime = 0;
	long firstMsgTime = 0;
	long pollInterval = 2000;
	/**
	 * The handler holds this instance. Message what 100 is the poll tick used by poll, the
	 * callbacks and stop.
	 */
	Handler handler = new PollHandler(this);
	
	private MessagePoller() {
	}
	
	public void start(String circleId, String userId) {
		this.circleId = circleId;
		this.userId = userId;
		// A repeated start only updates the circle and user ids, so a second poll chain is not
		// begun.
		if (!polling) {
			polling = true;
			poll();
		}
	}
	
	public void stop(boolean force) {
		// Without force, polling stops only when no listener remains, so one screen leaving does
		// not halt polling for the others.
		if (force || listeners.isEmpty()) {
			polling = false;
			handler.removeMessages(100);
			// Zeroing both bounds makes the next poll take every message and the next history load
			// start from the newest.
			lastMsgTime = firstMsgTime = 0;
		}
	}
	
	public boolean isPolling() {
		return polling;
	}
	
	void poll() {
		ValnorixApplication app = ValnorixApplication.getInstance();
		// With no signed-in user no request is sent; the tick is just retried after pollInterval,
		// 2000 ms unless the server changed it.
		if (!AppPrefs.hasUserId(app)) {
			handler.sendEmptyMessageDelayed(100, pollInterval);
		} else {
			CircleApi.getInstance().getMessageList(null, circleId, lastMsgTime, false, userId, new NewMessageCallback(this, app));
		}
	}
	
	public void loadHistory() {
		CircleApi.getInstance().getMessageList(null, circleId, firstMsgTime, true, userId, new HistoryMessageCallback(this));
	}
	
	public void sendMessage(FeedMessage msg) {
		sendMessage(circleId, msg);
	}

	/** Posts to the given circle without starting or moving the poll. */
	void sendMessage(String circleId, FeedMessage msg) {
		msg.extraCount = 1;
		CircleApi.getInstance().postMessage(null, circleId, msg.msgText, msg.msgType, msg.extraText, new SendMessageCallback(this, msg));
		
	}
}
