/*
 * Handles the response to a goods request for one chat position and reports at most one goods
 * message to the manager's dispatcher. On success it builds chat items from the returned goods for
 * the stored user id and peerId, and forwards only the first. A failure, or a response missing
 * data or goods, forwards null for the same position instead.
 */
package com.valnorix.circle.im;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.im.model.ChatItemModel;
import com.valnorix.circle.im.model.GoodsResponse;

import java.util.List;

@SuppressWarnings("unchecked")
class GoodsCallback extends ResponseCallback<GoodsResponse> {
	
	final ChatManager manager;
	final int position;
	final String peerId;
	
	GoodsCallback(ChatManager chatManager, int position, String peerId) {
		super();
		manager = chatManager;
		this.position = position;
		this.peerId = peerId;
	}
	
	@Override
	public void onFailure(int code,GoodsResponse errorObject,String message) {
		// Failure and an empty response both report null at the same position.
		manager.dispatcher.onReceiveGoods(null, position);
	}
	
	@Override
	public void onSuccess(GoodsResponse response) {
		if (response != null && response.data != null && response.data.goods!=null) {
			// Built for the stored user id and this peerId.
			List<ChatItemModel> chatItemModels = ChatManager.buildGoodsMessages(AppPrefs.getUserId(ValnorixApplication
					.getInstance()), peerId, response.data.goods);
			// If the built list is empty, no callback is sent at all, so the caller gets neither
			// an item nor null for this position.
			if (manager.dispatcher != null && !chatItemModels.isEmpty()) {
				manager.dispatcher.onReceiveGoods(chatItemModels.get(0), position);
			}
		} else {
			manager.dispatcher.onReceiveGoods(null, position);
		}
	}
}
