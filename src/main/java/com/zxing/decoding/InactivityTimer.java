/*
 * Finishes the activity after five minutes without a call to onActivity; each call restarts the
 * countdown on the main thread.
 */
package com.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码界面一段时间没有扫到东西就关闭，省电
 */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finishTask = new Runnable() {
		@Override
		public void run() {
			activity.finish();
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	/**
	 * 重新计时
	 */
	public void onActivity() {
		// Removing first keeps at most one pending finish.
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
	}

	/**
	 * Without this call, the pending task still finishes the activity later.
	 */
	public void shutdown() {
		handler.removeCallbacks(finishTask);
	}
}
