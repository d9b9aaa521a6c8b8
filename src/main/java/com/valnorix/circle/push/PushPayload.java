package com.valnorix.circle.push;

import com.valnorix.json.annotation.JsonField;

/**
 * ring, vibrate and lock_push act only when equal to 1. show_in_app 0 suppresses the notification
 * while in the app. badge is applied only when above 0.
 */
public class PushPayload {
	@JsonField(value = "eid")
	public String eid;

	@JsonField(value = "url")
	public String url;

	@JsonField(value = "w")
	public int width;

	@JsonField(value = "h")
	public int height;

	@JsonField(value = "lock_push")
	public int lockPush;

	@JsonField(value = "show_in_app")
	public int showInApp;
	
	//是否震动，默认是震动的
	@JsonField(value = "vibrate")
	public int vibrate = 1;

	@JsonField(value = "badge")
	public int badge;
	
	//是否响铃,默认是振铃的
	@JsonField(value = "ring")
	public int ring = 1;
	
	//点击推送之后的动作
	@JsonField(value = "event")
	public EventAction event;
	
	public static class EventAction {
		@JsonField(value = "login")
		public int needLogin;
		
		@JsonField(value = "logintitle")
		public String loginTitle;
		
		@JsonField(value = "url")
		public String schemaUrl;
	}
}
