/*
 * Receives push messages from the Tencent XG push service and turns them into system
 * notifications. onTextMessage parses the custom JSON into a PushPayload and updates the launcher
 * badge. A payload without an image URL gets a compact notification at once. One with a URL starts
 * an async image load, whose PushImageCallback later calls back into showNotification with the
 * bitmap and may call startLockScreen. Receipt is reported to the server through a statistics GET
 * request.
 */
package com.valnorix.circle.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.valnorix.json.ActivityHelper;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.AppStateListener;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.MainActivity;
import com.valnorix.circle.request.SimpleRequest;
import com.valnorix.circle.util.BadgeUtil;
import com.valnorix.circle.util.ImageUtils3;
import com.valnorix.circle.util.LogUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CustomReceiver extends XGPushBaseReceiver {
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		LogUtil.logWarn("XG_Test", "onTextMessage:" + message.toString());
		//首先判断信息不能为空
		if (message != null && !TextUtils.isEmpty(message.getCustomContent())) {
			LogUtil.logWarn("XG_Test", "getCustomContent : " + message.getCustomContent());
			PushPayload pushInfo = new ActivityHelper().fromJson(message.getCustomContent(), PushPayload.class);
			
			//如果badge>0则设置在设备的图标上
			if (pushInfo != null && pushInfo.badge > 0) {
				BadgeUtil.setBadgeCount(context, pushInfo.badge);
			}
			//不在应用内或允许在应用内显示时才弹出系统通知
			if (pushInfo == null || pushInfo.showInApp != 0 || !AppStateListener.isInApplication()) {
				// The no-image path reports receipt here. The image path reports it in
				// PushImageCallback.onLoaded instead, and only if the download succeeds.
				if (pushInfo != null && TextUtils.isEmpty(pushInfo.url)) {
					showNotification(true, null, message, pushInfo, context);
					//通知服务器我们已经收到了推送的消息
					SimpleRequest.sendGetRequest("statistics/fun_messagepush", new String[]{"action", "detail"}, new String[]{"receive_message", "event_id:" + pushInfo.eid});
				}
				//异步下载图片，回调中设置通知
				if (pushInfo != null && !TextUtils.isEmpty(pushInfo.url)) {
					// The receiver itself is handed over so the callback can reach the
					// package-private showNotification and startLockScreen.
					ImageUtils3.loadAsync(pushInfo.url, new PushImageCallback(this, pushInfo, message, context), context);
				}
			}
		}
	}

	@SuppressLint("NewApi")
	final void showNotification(boolean smallView, Bitmap img, XGPushTextMessage xgMsg, PushPayload pushInfo, Context context) {
		// The notification is built through its public fields: launcher icon, title as ticker text
		// and the current time.
		Notification notification = new Notification(R.drawable.ic_launcher, xgMsg.getTitle(), System.currentTimeMillis());
		
		final RemoteViews simpleContentView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
		simpleContentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
		simpleContentView.setTextViewText(R.id.title, xgMsg.getTitle());
		simpleContentView.setTextViewText(R.id.content, xgMsg.getContent());
		// Display time as hour and minute from the device clock, e.g. "14:05".
		simpleContentView.setTextViewText(R.id.time, new SimpleDateFormat("HH:mm").format(new Date()));
		
		notification.contentView = simpleContentView;
	
		// The expanded layout carrying the downloaded bitmap is added only on the image path
		// (smallView false) and only from API 16, where bigContentView exists.
		if (!smallView && Build.VERSION.SDK_INT >= 16) {
			RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.notification_layout_big);
			expandedView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
			expandedView.setTextViewText(R.id.title, xgMsg.getTitle());
			expandedView.setTextViewText(R.id.content, xgMsg.getContent());
			expandedView.setImageViewBitmap(R.id.img, img);
			notification.bigContentView = expandedView;
		}
		// This plain assignment resets defaults, so the vibrate flag below has to be OR-ed in
		// after it. When ring is not 1, only the sound is cleared. ring defaults to 1 in
		// PushPayload, so a payload without the field rings.
		if (pushInfo.ring == 1) {
			notification.defaults = Notification.DEFAULT_SOUND;
		} else {
			notification.sound = null;
		}
		//校验震动属性
		if (pushInfo.vibrate == 1) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		} else {
			notification.vibrate = null;
		}
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(context, MainActivity.class);
		// With SINGLE_TOP plus CLEAR_TOP, an existing MainActivity is brought to the top and
		// receives these extras instead of a new instance being created.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("eid", pushInfo.eid);
		intent.putExtra("push", true);
		// The login flag arrives as an int and is passed on as true only when it equals 1.
		intent.putExtra("needlogin", pushInfo.event.needLogin == 1);
		intent.putExtra("loginprompt", pushInfo.event.loginTitle);
		intent.putExtra("schema_url", pushInfo.event.schemaUrl);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent,
		// replacing its extras with the latest payload's.
		notification.contentIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id means each new push replaces the previous notification instead of stacking.
		notificationManager.notify(0x01, notification);
	}

	/**
	 * 用户打开了锁屏推送开关时启动锁屏页
	 */
	final void startLockScreen(Context context, PushPayload pushInfo) {
		// Reached only from PushImageCallback, after the image loaded while the device is locked.
		// It is further gated by the user's lock-screen preference. NEW_TASK is required to start
		// an activity from a non-activity context. NO_HISTORY drops the page once the user leaves
		// it.
		if (AppPrefs.isOpenLockService(context)) {//判断用户设置中有没有打开开关
			Intent dialog = new Intent(context, LockScreenActivity.class);
			dialog.putExtra("url", pushInfo.url);
			dialog.putExtra("eid", pushInfo.eid);
			dialog.putExtra("w", pushInfo.width);
			dialog.putExtra("h", pushInfo.height);
			dialog.putExtra("push", true);
			dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dialog.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(dialog);
		}
	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
	}
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		// The shown notification's custom content is read as raw JSON. A missing eid throws, the
		// exception is caught below, and the receipt report is skipped.
		String custom = notifiShowedRlt.getCustomContent();
		if (!TextUtils.isEmpty(custom)) {
			try {
				JSONObject obj = new JSONObject(custom);
				//通知服务器协议收到推送消息
				String eid = obj.getString("eid");
				SimpleRequest.sendGetRequest("statistics/fun_messagepush", 
						new String[]{"action", "detail"}, 
						new String[]{"receive_message", "event_id:" + eid});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (message != null) {
			LogUtil.logDebug("XG_Test", "onNotifactionClickedResult:" + message.toString());
		}
	}
}
