/*
 * Runs on the Timer's background thread when the splash request exceeds its limit, posting the
 * fail event and then cancelling the request by its trace id.
 */
package com.valnorix.circle.api;

import com.valnorix.circle.util.EventBus;

import java.util.TimerTask;

class SplashTimeoutTask extends TimerTask {
	final SplashCallback splashCallback;
	final long traceId;
	
	SplashTimeoutTask(SplashCallback splashCallback, long traceId) {
		this.splashCallback = splashCallback;
		this.traceId = traceId;
	}
	
	@Override
	public void run() {			
		// 抛出事件
		EventBus.post("get_splash_info_fail", null);
		// 取消后续回调
		ApiClient.getDefault().cancel(traceId);
	}
}
