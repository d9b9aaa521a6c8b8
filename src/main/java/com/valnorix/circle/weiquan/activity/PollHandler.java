/*
 * Tick handler for MessagePoller. A message with what 100 runs the next poll, and every message is
 * then passed to the base handler.
 */
package com.valnorix.circle.weiquan.activity;

import android.os.Handler;
import android.os.Message;

class PollHandler extends Handler {
	final MessagePoller poller;
	
	PollHandler(MessagePoller poller) {
		this.poller = poller;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 100:
				poller.poll();
				break;
		}
		super.handleMessage(msg);
	}
}
