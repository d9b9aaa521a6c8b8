/*
 * Static helpers for alerting the user to chat messages. notifyMessage posts one notification
 * under the fixed NOTIFY_ID, so each new message replaces the previous one instead of stacking,
 * and cancelNotification removes it by the same id. notifyMessage then plays the sound chosen by
 * the sender's role through playSound. vibrate2 is independent, and callers invoke it on their
 * own.
 */
package com.valnorix.circle.im;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

import com.valnorix.circle.R;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.activity.MessageCenterActivity;
import com.valnorix.circle.im.model.PushSettingsModel.PushConfig;

/**
 * 聊天消息提醒：通知栏、提示音、震动。
 */
public class MessageNotifier {

	/** 聊天通知的id，取消时使用 */
	static final int NOTIFY_ID = 0x02;

	/**
	 * Channel id used on API 26 and above. Creating the channel again with the same id does not
	 * change the sound setting the system has already stored.
	 */
	static final String CHANNEL_ID = "im";

	/**
	 * 取消聊天通知
	 */
	public static void cancelNotification() {
		NotificationManager notificationManager = (NotificationManager) ValnorixApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			// Cancels only the untagged notification with this id; a notification with any other
			// id is left in place.
			notificationManager.cancel(NOTIFY_ID);
		}
	}

	/**
	 * 播放提示音，role 1 普通用户，2 客服
	 */
	public static void playSound(int role) {
		// Role 2 uses the default ringtone. Any other value, including 1, 0 or an unknown role,
		// uses the default notification sound.
		int type = role == 2 ? RingtoneManager.TYPE_RINGTONE : RingtoneManager.TYPE_NOTIFICATION;
		Ringtone ringtone = RingtoneManager.getRingtone(ValnorixApplication.getInstance(),
				RingtoneManager.getDefaultUri(type));
		// getRingtone can return null when the default sound cannot be resolved; in that case
		// nothing plays.
		if (ringtone != null) {
			ringtone.play();
		}
	}

	/**
	 * 短震两下
	 */
	@SuppressLint("MissingPermission")
	public static void vibrate2() {
		Vibrator vibrator = (Vibrator) ValnorixApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			// Pattern: wait 0 ms, vibrate 100 ms, pause 100 ms, vibrate 100 ms. A repeat index of
			// -1 plays the pattern once.
			vibrator.vibrate(new long[] { 0, 100, 100, 100 }, -1);
		}
	}

	/**
	 * 后台收到消息时在通知栏提醒并按角色播放提示音，点击进入消息中心
	 */
	@SuppressLint("NewApi")
	public static void notifyMessage(Context context, PushConfig config) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notification channels exist only from API 26, and from then on a builder must name one.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
			// 提示音由playSound播放
			channel.setSound(null, null);
			// Creating an existing channel is allowed, so this can run on every message.
			notificationManager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent intent = new Intent(context, MessageCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every message.
		// FLAG_IMMUTABLE exists from API 23 and is required from API 31.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(config.alert)
				.setTicker(config.alert)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		// Posting under the same id replaces whatever chat notification is already shown.
		notificationManager.notify(NOTIFY_ID, builder.getNotification());
		// 提示音按发送者角色区分
		playSound(config.msgSound);
	}
}
