/*
 * Gson model for a push event object that holds just a link URL, nested as "event" then "url",
 * mirroring the JSON shape.
 */
package com.valnorix.circle.push;

import com.google.gson.annotations.SerializedName;

/**
 * 推送数据中的事件对象
 */
public class PushEventWrapper {
	public static class EventInfo {
		@SerializedName("event")
		public EventLink event;
		
		public static class EventLink {
			@SerializedName("url")
			public String url;
		};
	}
}
