package com.valnorix.circle.im;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.AppStateListener;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.activity.MessageCenterActivity;
import com.valnorix.circle.api.ResponseInterceptor;
import com.valnorix.circle.im.adapter.MessageListAdapter;
import com.valnorix.circle.im.model.ChatItemModel;
import com.valnorix.circle.im.model.ImMessageModel;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.ChatMessage;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.FriendInfoList.FriendInfo;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.RecentChatItem;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.UserStatusWrap.UserStatus;
import com.valnorix.circle.im.model.PushSettingsModel.PushConfig;
import com.valnorix.circle.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs every socket-side event on this handler's thread. MSG_SOCKET_EVENT carries raw server text
 * in obj, MSG_CONNECT_STATE and MSG_USER_STATUS carry a state in arg1, MSG_PING_TIMEOUT is the
 * heartbeat timeout, and MSG_DISCONNECT carries a Boolean in obj. The first three are dropped
 * while no dispatcher is attached; MSG_PING_TIMEOUT and MSG_DISCONNECT are always handled.
 */
class MessageHandler extends Handler {
	
	final ChatManager manager;
	
	MessageHandler(ChatManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message message) {
		int i = message.what;
		if (i == ChatManager.MSG_PING_TIMEOUT) {
			// 心跳超时,重新连接
			LogUtil.logDebug(manager.tag, "ping timeout");
			// The old connection is closed before reconnecting with the stored access token and
			// the pending user id.
			manager.disconnect(true);
			String str = AppPrefs.getAccessToken(ValnorixApplication.getInstance());
			manager.connectSocket(manager.pendingUserId, str, true);
			MessageListAdapter.enabled = true;
		} else if (i == ChatManager.MSG_DISCONNECT) {
			// 断开连接
			Boolean disconnect = (Boolean) message.obj;
			// obj must be a Boolean; a null obj throws when unboxed.
			manager.disconnect(disconnect.booleanValue());
		} else if (manager.dispatcher != null) {
			if (i == ChatManager.MSG_CONNECT_STATE) {
				// 更改连接状态
				manager.dispatcher.onConnectStateChange(message.arg1);
			} else if (i == ChatManager.MSG_USER_STATUS) {
				// 更改用户状态
				manager.dispatcher.onStatusChange(message.arg1, "",
						manager.currentUserId);
			} else if (i == ChatManager.MSG_SOCKET_EVENT) {
				// 消息
				String str = message.obj.toString();
				ImMessageModel imMessageModel = manager.gson.fromJsonOrNull(str,
						ImMessageModel.class);
				// Text that yields no model is ignored, as is any event name not matched below.
				if (imMessageModel != null) {
					if ("setLoginStatusPush".equals(imMessageModel.event)) {
						// 修改用户状态
						if (imMessageModel.data != null
								&& manager.dispatcher != null) {
							manager.dispatcher.onUserChangeStatus(imMessageModel.data.errorCode);
						}
					} else if ("kickoutPush".equals(imMessageModel.event)) {
						// 多地登陆
						AppPrefs.setKicouted(ValnorixApplication
								.getInstance(), true);
						// The kicked-out flag is stored before state 4 is reported, so
						// SocketClosedCallback sees it and does not schedule a retry.
						manager.dispatcher.onConnectStateChange(4);
						if (imMessageModel.data != null
								&& (!TextUtils.isEmpty(imMessageModel.data.title)
										|| !TextUtils.isEmpty(imMessageModel.data.msg))) {
							// The server's title and msg only decide whether a prompt is shown.
							// They are replaced with fixed text and code 60000 before going to
							// ResponseInterceptor as a 400.
							imMessageModel.data.errorCode = 60000;
							imMessageModel.data.title="\u63d0\u793a";
							imMessageModel.data.message="\u672c\u8d26\u53f7\u5df2\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55\uff0c\u672c\u5730\u804a\u5929\u5df2\u4e0b\u7ebf\uff0c\u60a8\u53ef\u4ee5\u70b9\u51fb\u91cd\u8fde\u6062\u590d\u804a\u5929";
							ResponseInterceptor
									.handleResponse(
											400,
											manager.gson
													.toJson(imMessageModel.data));
						}
					} else if ("connectPush".equals(imMessageModel.event)) {
						// 链接成功
						manager.retryCount = 0;
						// A successful connect resets the retry count and rearms the heartbeat
						// with idleTimeout.
						manager.scheduleHeartbeat(manager.idleTimeout);
						manager.connecting = false;
						manager.dispatcher
								.onConnectStateChange(2);
						manager.changeUser(manager.pendingUserId);
						JsonObject jsonNode = JsonParser.parseString(str).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("req").getAsJsonObject("data");
						// Stores the connecting user's fromId and avatar_b value in TalkCache.
						FriendInfo friendInfo = new FriendInfo();
						friendInfo.uid = imMessageModel.data.fromId;
						friendInfo.avatarBig = jsonNode.get("avatar_b").getAsString();
						TalkCache.add(friendInfo);
					} else if ("connectFailPush".equals(imMessageModel.event)) {
						// 链接失败
						manager.connecting = false;
						// State 3 is reported only when the push carries data.
						if (imMessageModel.data != null)
							manager.dispatcher
									.onConnectStateChange(3);
					} else if ("sendSyncPush".equals(imMessageModel.event)) {
						// 发送消息
						if (imMessageModel.data.data != null) {
							if (manager.dispatcher != null) {
								manager.dispatcher.onStatusChange(
										imMessageModel.data.status.status,
										imMessageModel.data.status.statusDes,
										manager.currentUserId);
							}
							List<ChatMessage> messageList=imMessageModel.data.data;
							List<ChatItemModel> chatItems = manager
									.toMessages(messageList, false, false);
							if (manager.dispatcher != null) {
								manager.dispatcher.onSendSyncPush(chatItems);
								// The unread count for the first message's chatTo is cleared.
								manager.updateUnreadCount(imMessageModel.data.data.get(0).chatTo, 0);
							}
						}
					} else if ("receiveSyncPush".equals(imMessageModel.event)) {
						// 已读消息
						if (imMessageModel.data.data != null && imMessageModel.data.data.size()>0) {
							if (manager.dispatcher != null && imMessageModel.data.status!=null) {
								manager.dispatcher.onStatusChange(
										imMessageModel.data.status.status,
										imMessageModel.data.status.statusDes,
										manager.currentUserId);
							}
							if (manager.dispatcher != null) {
								// A read receipt clears the unread count for the first message's
								// chatFrom.
								manager.dispatcher.onReceiveSyncPush(imMessageModel.data.data.get(0).chatFrom);
								manager.updateUnreadCount(imMessageModel.data.data.get(0).chatFrom, 0);
							}
						}
					} else if ("unreadmsgPush".equals(imMessageModel.event)) {
						// 收到消息
						if (imMessageModel.data!=null) {
							LogUtil.logDebug("currentId",manager.currentUserId);
							// Only the first message of the batch is examined. Pushes whose first
							// sender is the fixed id "79692237" are ignored.
							if (imMessageModel.data.data!=null && imMessageModel.data.data.size()>0 && !imMessageModel.data.data.get(0).chatFrom.equals("79692237")) {
								// Processing continues only when markReceived returns false for
								// this sender and msgId.
								if (!manager
										.markReceived(
												imMessageModel.data.data.get(0).chatFrom,
												String
														.valueOf(imMessageModel.data.data
																.get(0).msgId))) {
									ArrayList<Integer> arrayList=new ArrayList<Integer>();
									arrayList.add(imMessageModel.data.data.get(0).msgId);
									// A message counts as mine when its sender is the current
									// user.
									boolean isMine=imMessageModel.data.data.get(0).chatFrom.equals(manager.currentUserId) ? true : false;
									List<ChatMessage> messageList=imMessageModel.data.data;
									// The talk-list type defaults to 1 and takes status.status
									// when a status is present.
									int type=1;
									if (BaseActivity.isOnForeground) {
										List<ChatItemModel> chatItemModels=manager.toMessages(messageList, false, false);
										if (imMessageModel.data!=null && imMessageModel.data.status!=null && manager.dispatcher!=null) {
											manager.dispatcher.onStatusChange(imMessageModel.data.status.status, imMessageModel.data.status.statusDes, manager.currentUserId);
										}
										if (imMessageModel.data.status!=null) {
											type=imMessageModel.data.status.status;
										}
										 List<RecentChatItem>
										 recentChatItems=manager.toTalkItems(messageList,type,isMine);
										 manager.dispatcher.onTalkListChange(recentChatItems);
										 // The user's own messages are acknowledged as received
										 // and shown. Messages from others are read-synced, play a
										 // sound by role, vibrate and refresh the total unread
										 // count.
										 if (isMine) {
												manager.sendReceivedAck(arrayList,imMessageModel.data.data.get(0).chatFrom);
												if (manager.dispatcher!=null) {
													manager.dispatcher.onReceiveMsg(chatItemModels);
													if (chatItemModels.size()>0) {
														manager.updateUnreadCount(chatItemModels.get(0).fromId, 0);
													}
												}
											}else{
												if (manager.dispatcher != null) {
													manager.sendReadSync(arrayList, recentChatItems.get(0).uid);
													int role=manager.getRole(recentChatItems.get(0).uid);
													if(recentChatItems!=null && !recentChatItems.isEmpty()){
														MessageNotifier.playSound(role);
														MessageNotifier.vibrate2();
													}
													manager.dispatcher.onUnreadCountChanged(UnreadCounter.getTotal());
												}
											}
									}
									// A notification is posted when the app is in the background,
									// or for another user's message while the visible activity is
									// not MessageCenterActivity. In that case the message is
									// read-synced here again.
									if ((!BaseActivity.isOnForeground)
											|| (!isMine && AppStateListener.currentActivity != null
													&& !(AppStateListener.currentActivity instanceof MessageCenterActivity))) {
										manager.sendReadSync(arrayList,imMessageModel.data.data.get(0).chatFrom);
										PushConfig pushConfig = manager
												.buildNotice(messageList);
										MessageNotifier
												.notifyMessage(
														ValnorixApplication
																.getInstance().getApplicationContext(),
														pushConfig);
									}
								}
							}
						}								
					} else if ("changeUserNewPush".equals(imMessageModel.event)) {
						// 修改用户成功
						if(imMessageModel.data!=null){
							// State 2 is reported through MSG_CONNECT_STATE after heartbeatInterval, not at
							// once.
							Message message2=Message.obtain(manager.handler,ChatManager.MSG_CONNECT_STATE);
							message2.arg1=2;
							manager.handler.sendMessageDelayed(message2, manager.heartbeatInterval);
							if (manager.dispatcher != null) {
								manager.updateUnreadCount(manager.currentUserId, 0);
							}
							if (imMessageModel.data.messageList!=null) {
								List<ChatMessage> messages=imMessageModel.data.messageList.messages;
								List<ChatItemModel> items=manager.toMessages(messages, false, true);
								if (manager.dispatcher != null) {
									manager.dispatcher.onReceiveMsg(items);
								}
								int size=items.size();
								if (size>0) {
									// All delivered ids are acknowledged together, addressed to
									// the first item's fromId.
									ArrayList<Integer> arrayList = manager
											.collectMessageIds(items);
									manager.sendReceivedAck(arrayList,
											items.get(0).fromId);
								}
								// History is reloaded only for a user id other than "0" and when
								// needsHistoryReload is set. The next id comes from the first item,
								// or "0" when nothing arrived.
								if (!manager.currentUserId.equals("0")
										&& manager.needsHistoryReload) {
									String nextId="0";
									if (size>0) {
										nextId=items.get(0).msgId+"";
									}
									manager.loadHistory(nextId, manager.currentUserId, "5",false, true);
								}
							}
							if (imMessageModel.data.userStatus!=null) {
								UserStatus userStatus=imMessageModel.data.userStatus.data;
								if (userStatus!=null&& manager.dispatcher!=null) {
									// Status -1 is reported with only the description.
									manager.dispatcher.onStatusChange(-1,userStatus.statusDes, manager.currentUserId);
								}
							}
						}
					}
				}
			}
		}
	}
}
