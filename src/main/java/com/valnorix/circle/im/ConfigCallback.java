/*
 * Applies the server's WebSocket timing fetched by ChatManager.fetchConfig. A reply with errorCode
 * 0 and a ws section overwrites idle timeout, reconnect delay and retry limit together. Anything
 * else, including onFailure, leaves the current values.
 */
package com.valnorix.circle.im;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.im.model.WsConfigModel;

class ConfigCallback extends ApiClient.ResponseCallback<WsConfigModel> {
	final ChatManager manager;

	ConfigCallback(ChatManager manager) {
		this.manager = manager;
	}

	@Override
	public void onSuccess(WsConfigModel content) {
		if (content != null && content.errorCode == 0 && content.data != null && content.data.ws != null) {
			manager.idleTimeout = content.data.ws.timeout;
			manager.retryDelay = content.data.ws.reconnectInterval;
			manager.maxRetries = content.data.ws.maxCount;
		}
	}

	@Override
	public void onFailure(int statusCode, WsConfigModel content, String error) {

	}
}
