/*
 * Handles a chat history request: it converts the returned ChatMessage records through
 * manager.toMessages and passes the result to the dispatcher. It clears manager.historyLoading on
 * both success and failure. When initial is set, either outcome then calls manager.loadChatGoods
 * for currentUserId, so goods loading always follows the first history load.
 */
package com.valnorix.circle.im;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.im.model.ChatItemModel;
import com.valnorix.circle.im.model.DatasResponse;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.ChatMessage;
import com.valnorix.circle.util.LogUtil;

import java.util.List;

class HistoryCallback extends ResponseCallback<DatasResponse> {
	
	final ChatManager manager;
	final boolean initial;
	final boolean reverse;
	
	HistoryCallback(ChatManager chatManager, boolean flag,boolean flag2) {
		super();
		manager = chatManager;
		initial = flag;
		reverse = flag2;
	}
	
	@Override
	public void onFailure(int code,DatasResponse errorObject, String  message) {
		LogUtil.logDebug("history", message);
		manager.historyLoading = false;
		if (manager.dispatcher != null)
			manager.dispatcher.onLoadHistory(null,"\u5386\u53f2\u8bb0\u5f55\u83b7\u53d6\u5931\u8d25", 0);
		if (initial)
			manager.loadChatGoods(manager.currentUserId, 0);
	}
	
	@Override
	public void onSuccess(DatasResponse responseEntity) {
		int k;
		if (responseEntity!=null && responseEntity.data != null && responseEntity.data.datas != null) {
			List<ChatMessage> messages = responseEntity.data.datas;
			List<ChatItemModel> items = manager.toMessages(messages, reverse,true);
			k = items.size();
			if (manager.dispatcher != null) {
				if (initial)
					manager.dispatcher.onLoadHistory(items,"", messages.size() - k);
				else
					manager.dispatcher.onLoadHistory(items,null, 0);
			}
		} else {
			k = 0;
		}
		manager.historyLoading = false;
		// The goods position is one past the item count: 8 items give position 9, no data gives k
		// = 0 and position 1, while onFailure passes 0.
		if (initial)
			manager.loadChatGoods(manager.currentUserId, k + 1);
	}
}
