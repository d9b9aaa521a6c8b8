/*
 * Gson model of the JSON carried in a push message's custom content. Fields absent from the JSON
 * keep their Java values: 0 for most ints and null for strings and event. vibrate and ring start
 * at 1, so they stay on unless sent as something else.
 */
package com.valnorix.circle.push;

import com.google.gson.annotations.SerializedName;

public class PushPayload {
	@SerializedName("eid")
	public String eid;

	@SerializedName("url")
	public String url;

	@SerializedName("w")
	public int width;

	@SerializedName("h")
	public int height;

	/**
	 * Only the value 1 requests the lock-screen page.
	 */
	@SerializedName("lock_push")
	public int lockPush;

	@SerializedName("show_in_app")
	public int showInApp;
	
	//是否震动，默认是震动的
	@SerializedName("vibrate")
	public int vibrate = 1;

	@SerializedName("badge")
	public int badge;
	
	//是否响铃,默认是振铃的
	@SerializedName("ring")
	public int ring = 1;
	
	//点击推送之后的动作
	@SerializedName("event")
	public EventAction event;
	
	public static class EventAction {
		@SerializedName("login")
		public int needLogin;
		
		@SerializedName("logintitle")
		public String loginTitle;
		
		@SerializedName("url")
		public String schemaUrl;
	}
}
