/*
 * Completion handler for the image download that CustomReceiver starts for pushes with a URL.
 * onLoaded reports receipt, posts the expanded notification with the bitmap, and opens the
 * lock-screen page if the device is locked. Start and failure are ignored, so a failed download
 * produces no notification and no receipt report.
 */
package com.valnorix.circle.push;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.valnorix.circle.request.SimpleRequest;
import com.valnorix.circle.util.ImageUtils3;
import com.tencent.android.tpush.XGPushTextMessage;

class PushImageCallback implements ImageUtils3.BitmapLoadCallback {
	final CustomReceiver receiver;
	final PushPayload pushInfo;
	final XGPushTextMessage message;
	final Context context;

	PushImageCallback(final CustomReceiver receiver, final PushPayload pushInfo,
			final XGPushTextMessage message, final Context context) {
		this.receiver = receiver;
		this.pushInfo = pushInfo;
		this.message = message;
		this.context = context;
	}

	@Override
	public void onLoadStarted() {

	}

	@Override
	public void onLoaded(final Bitmap bitmap) {
		SimpleRequest.sendGetRequest("statistics/fun_messagepush", 
				new String[]{"action", "detail"}, 
				new String[]{"receive_message", "event_id:" + pushInfo.eid});
		receiver.showNotification(false, bitmap, message, pushInfo, context);
		KeyguardManager mKeyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		// Checked after the notification is posted. On an unlocked device the notification is the
		// only thing shown.
		boolean isLocked = mKeyguardManager.inKeyguardRestrictedInputMode();
		// 仅在锁屏状态下且推送要求锁屏展示时启动锁屏页
		if (!isLocked) {
			return;
		}
		// lock_push must be exactly 1, and startLockScreen additionally requires the user's
		// setting.
		if (pushInfo != null && pushInfo.lockPush == 1) {
			receiver.startLockScreen(context, pushInfo);
		}
	}

	@Override
	public void onLoadFailed() {

	}
}
