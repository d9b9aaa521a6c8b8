/*
 * Runs one scheduled automatic reconnect, counting it in reconnectAttempts before calling connect,
 * so TalkEventHandler can cap the series.
 */
package com.valnorix.circle.im.fragment;

class ReconnectRunnable implements Runnable {
	final TalkEventHandler parent;

	ReconnectRunnable(TalkEventHandler parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.fragment.reconnectAttempts++;
		parent.fragment.imManager.connect();
	}
}
