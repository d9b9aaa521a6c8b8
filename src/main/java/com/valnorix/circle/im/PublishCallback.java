/*
 * Callback for sending one chat message. The server answers with a list of messages, which
 * toMessages converts. The entry whose id equals msgId completes the pending local message, and
 * every other entry goes to the dispatcher as an arrival. All reporting is skipped when
 * manager.dispatcher is null. The outcome codes are 2 for sent and 3 for failed; onFailure reports
 * 3 without changing sendState.
 */
package com.valnorix.circle.im;

import android.text.TextUtils;

import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.im.model.ChatItemModel;
import com.valnorix.circle.im.model.ChatResponse;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.ChatMessage;
import com.valnorix.circle.views.CustomToast;

import java.util.List;

/**
 * msgId identifies the local message in the server's echoed list.
 */
@SuppressWarnings("unchecked")
class PublishCallback extends ResponseCallback<ChatResponse> {
	
	final ChatManager manager;
	final ChatItemModel message;
	final String msgId;
	
	PublishCallback(ChatManager chatManager,ChatItemModel chatItemModel,String s) {
		super();
		manager = chatManager;
		message = chatItemModel;
		msgId = s;
	}
	
	@Override
	public void onFailure(int arg1,ChatResponse errorObject,String  arg2) {
		// A transport failure reports code 3 for the original message object.
		if (manager.dispatcher != null) {
			manager.dispatcher.onSendMsg(3, message);
		}
	}
	
	@Override
	public void onSuccess(ChatResponse response) {
		// A null response reports nothing at all, so the message keeps whatever sendState it had.
		if (manager.dispatcher != null && response!=null) {
			// The server's status and statusDes are reported for every non-null response, before
			// code is checked, with currentUserId as the third argument.
			manager.dispatcher.onStatusChange(response.status,response.statusDes, manager.currentUserId);
			if (response.data != null && response.code==0) {
				List<ChatMessage> messages = response.data;
				List<ChatItemModel> items = manager.toMessages(messages,false, false);
				for (ChatItemModel message2 : items) {
					// The echo matching msgId fills in the local message and reports it with state
					// 2 and sendState 2. Every other message in the response is delivered as
					// received.
					if (msgId.equals(message2.id) ) {
						// The echo's fields are copied onto the existing object rather than
						// replacing it, so any view holding that instance sees the update. If no
						// echo matches msgId, onSendMsg is never called for the message.
						message.timestamp = message2.timestamp;
						message.fromId = message2.fromId;
						message.toId = message2.toId;
						message.text = message2.text;
						message.picture = message2.picture;
						message.sendState = 2;
						manager.dispatcher.onSendMsg(2, message);
					} else {
						manager.dispatcher.onReceiveMsg(message2);
					}
				}
			} else if (manager.dispatcher!=null) {
				// A missing list or nonzero code reports state 3 with sendState 3. Code 100 also
				// shows the server's msg as a 2000 ms toast.
				message.sendState = 3;
				manager.dispatcher.onSendMsg(3, message);
				// Code 100 with an empty msg shows no toast; the failure report above has already
				// been sent.
				if (response.code==100) {
					if (!TextUtils.isEmpty(response.msg)) {
						CustomToast.makeToast(ValnorixApplication.getInstance(), response.msg, 2000).show();
					}
				}
			}
		}
	}
}
