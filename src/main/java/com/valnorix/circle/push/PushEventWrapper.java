package com.valnorix.circle.push;

import com.valnorix.json.annotation.JsonField;

/**
 * 推送数据中的事件对象
 */
public class PushEventWrapper {
	/**
	 * Maps only the nested event.url and ignores all other payload fields.
	 */
	public static class EventInfo {
		@JsonField(value = "event")
		public EventLink event;
		
		public static class EventLink {
			@JsonField(value = "url")
			public String url;
		};
	}
}
