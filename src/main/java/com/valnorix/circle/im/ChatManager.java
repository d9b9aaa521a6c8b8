/*
 * Runs a single process-wide chat session: a WebSocket to the chat server, plus HTTP calls through
 * ApiClient for publishing, history, user info and goods. connectSocket opens the socket and hands
 * the outcome to SocketConnectCallback and ReconnectCallback. Raw socket text goes through
 * enqueueMessage onto the MessageHandler, keyed by the MSG_ codes. changeUser tells the server
 * which peer is active. Events reach UI code through dispatcher, which forwards them to every
 * registered ChatListener. Session state such as currentUserId, pendingUserId, lastMsgId,
 * connecting and the timing settings lives in package-private fields that the helper callbacks
 * reach directly; ConfigCallback, for example, writes the timing settings.
 */
package com.valnorix.circle.im;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.WebSocket;
import com.valnorix.json.ActivityHelper;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.im.model.ChatItemModel;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.ChatMessage;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.ChatMessage.ChatPicture;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.GoodsInfo;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.RecentChatItem;
import com.valnorix.circle.im.model.PushSettingsModel.PushConfig;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChatManager {

	/**
	 * Built on the first getInstance call. The private constructor makes this field the only
	 * source of a ChatManager.
	 */
	private static ChatManager instance;
	WebSocket socket;
	String tag = "WebSocketClient";
	long heartbeatInterval = 300;
	/**
	 * idleTimeout and retryDelay are written as seconds times 1000, and maxRetries is a count.
	 * These defaults hold until ConfigCallback replaces all three with server values after
	 * fetchConfig succeeds.
	 */
	long idleTimeout = 50 * 1000;
	long retryDelay = 5 * 1000;
	int maxRetries = 5;
	/**
	 * resetConnection sets this back to 0 on every forced disconnect.
	 */
	int retryCount = 0;

	public ActivityHelper gson = new ActivityHelper();

	/**
	 * addListener keeps entries unique, and ChatListenerBroadcaster notifies them in this order.
	 */
	ArrayList<ChatListener> listeners = new ArrayList<ChatListener>();

	/**
	 * For each peer uid, this holds the message ids that toMessages has already delivered in its
	 * live, reverse mode. markReceived adds to a peer's list, and the lists only grow until
	 * changeUser clears the whole map.
	 */
	private HashMap<String, List<String>> receivedIds = new HashMap<String, List<String>>();

	/**
	 * 监听者的广播接口
	 */
	ChatListener dispatcher = new ChatListenerBroadcaster(this);

	/**
	 * -1 means no live message has been seen. toMessages overwrites it with each live message's
	 * msgId, so after a batch it holds the last one's id. changeUser only looks at it when
	 * welcomed is true.
	 */
	public int lastMsgId = -1;

	/**
	 * currentUserId is the peer the server was last told about, or empty for none. pendingUserId
	 * keeps the requested peer while a connection is still opening, and publishMessage falls back
	 * to it as the recipient.
	 */
	String currentUserId = "";
	/**
	 * 等待的用户ID
	 */
	String pendingUserId = "";

	/**
	 * Set by changeUser. It is true whenever the connection was not welcomed, or when no live
	 * message id is known yet.
	 */
	public boolean needsHistoryReload = false;
	/**
	 * Once this is true, every later loadHistory call returns without sending a request.
	 */
	boolean historyLoading = false;

	/**
	 * Copied from connectSocket's isWelcomed. It controls the welcomed flag sent in changeUser and
	 * whether lastMsgId is trusted there.
	 */
	private boolean welcomed = false;

	/**
	 * True from the start of a socket attempt until resetConnection. While it is set, repeated
	 * connectSocket calls only record the pending peer.
	 */
	boolean connecting = false;
	/**
	 * These are the what codes for the MessageHandler. scheduleHeartbeat keeps at most one
	 * MSG_PING_TIMEOUT queued, and connect cancels a queued MSG_DISCONNECT before reconnecting.
	 */
	static final int MSG_SOCKET_EVENT = 100;
	static final int MSG_CONNECT_STATE = 101;
	static final int MSG_USER_STATUS = 102;
	static final int MSG_PING_TIMEOUT = 103;
	static final int MSG_DISCONNECT = 104;

	/**
	 * 消息分发处理
	 */
	Handler handler = new MessageHandler(this);

	private ChatManager() {
	}

	/**
	 * Null and duplicate listeners are ignored, so a listener registered twice is still notified
	 * once per event.
	 */
	public void addListener(ChatListener listener) {
		if (listener != null && (!listeners.contains(listener))) {
			listeners.add(listener);
		}
	}

	public void removeListener(ChatListener listener) {
		if (listener != null && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	/**
	 * 获取心跳/超时和重连配置
	 * 
	 */
	public void fetchConfig() {
		// The request is asynchronous, and ConfigCallback applies the result. If it fails, the
		// default timing fields stay as they are.
		ApiClient.getInstance().get(null, "im/open_huahua_conf", null , new ConfigCallback(this));
	}

	void scheduleHeartbeat(long delayMillis) {
		// Removing the pending message first means each call moves the single deadline out to now
		// plus delayMillis, instead of stacking extra timeouts.
		handler.removeMessages(MSG_PING_TIMEOUT);
		handler.sendEmptyMessageDelayed(MSG_PING_TIMEOUT, delayMillis);
	}

	void updateUnreadCount(String uid, int count) {
		// The count is stored for one peer, and then the total across peers is broadcast, not that
		// peer's own value.
		UnreadCounter.setCount(uid, count);
		dispatcher.onUnreadCountChanged(UnreadCounter.getTotal());
	}

	ArrayList<Integer> collectMessageIds(List<ChatItemModel> messages) {
		// The order of the input list is kept. Items that toMessages splits from one image message
		// share a msgId, so the same id can appear more than once.
		ArrayList<Integer> msgIds = new ArrayList<Integer>();
		for (ChatItemModel message : messages) {
			msgIds.add(message.msgId);
		}

		return msgIds;
	}

	/**
	 * Returns true only if msgId was already recorded for this uid. Otherwise it records the id
	 * and returns false. For example, markReceived("7","42") returns false the first time and true
	 * the second time. Lookup is a linear scan of that uid's list.
	 */
	boolean markReceived(String uid, String msgId) {
		if (receivedIds.containsKey(uid)) {
			Iterator<String> iterator = receivedIds.get(uid).iterator();
			while (iterator.hasNext()) {
				if (msgId.equals(iterator.next())) {
					return true;
				}
			}

			receivedIds.get(uid).add(msgId);
			return false;
		} else {
			ArrayList<String> list = new ArrayList<String>();
			list.add(msgId);
			receivedIds.put(uid, list);
			return false;
		}
	}

	PushConfig buildNotice(List<ChatMessage> messages) {
		PushConfig notice = new PushConfig();
		// Only the first message's sender is used, so an empty list throws
		// IndexOutOfBoundsException.
		notice.pid = messages.get(0).chatFrom;
		notice.msgSound = getRole(notice.pid);
		notice.alert = "\u60a8\u6709\u4e00\u6761\u65b0\u6d88\u606f";
		return notice;
	}

	final int getRole(String uid){
		// Returns 2 for one fixed uid and 1 for every other uid. A null uid throws
		// NullPointerException.
		return uid.equals("79689873") ? 2 : 1;
	}

	/**
	 * Return the single instance.
	 */
	public static ChatManager getInstance() {
		// Built lazily on the first call, and the same object is returned afterwards.
		if (instance == null)
			instance = new ChatManager();
		return instance;
	}

	public void connect() {
		// A queued delayed disconnect is dropped before reconnecting. isWelcomed is passed as
		// true, so connectSocket posts no MSG_CONNECT_STATE.
		handler.removeMessages(MSG_DISCONNECT);
		connectSocket(getCurrentUserId(), AppPrefs.getAccessToken(ValnorixApplication.getInstance()), true);
	}

	public String getCurrentUserId(){
		return currentUserId;
	}

	public boolean isCurrentUser(String uid){
		// All three conditions must hold, so this is false while the socket is closed even if
		// currentUserId is still set.
		return isConnected() && !TextUtils.isEmpty(uid) && uid.equals(currentUserId);
	}

	public boolean isConnected(){
		return ((socket != null) && (socket.isOpen()));
	}

	/**
	 * 根据uid和accesstoken创建websocket链接
	 * @param isWelcomed 是否已经上报拉去过欢迎语
	 */
	public void connectSocket(String toUserId, final String accesstoken, boolean isWelcomed) {
		ValnorixApplication application = ValnorixApplication.getInstance();
		// The guards run in order: no network, then the account-flag check from
		// AppPrefs.isKicouted, then no token and no stored user id. Only the last case forces a
		// disconnect before returning.
		if (!NetworkUtils.isNetworkAvailable(application)) {
			return;
		}
		if (AppPrefs.isKicouted(ValnorixApplication.getInstance())) {
			return;
		}
		if (TextUtils.isEmpty(accesstoken) && !AppPrefs.hasUserId(application)) {
			LogUtil.logDebug(tag, "accesstoken is empty");
			disconnect(true);
			return;
		}

		// welcomed is stored before the early returns below, so a later changeUser on an existing
		// socket uses this call's value.
		this.welcomed = isWelcomed;
		Message connectMsg = Message.obtain(handler, MSG_CONNECT_STATE);
		connectMsg.arg1 = 1;
		// When the connection is not yet welcomed, a MSG_CONNECT_STATE with arg1 set to 1 is
		// posted at once, replacing any that is still queued.
		if(!this.welcomed){
			handler.removeMessages(MSG_CONNECT_STATE);
			handler.sendMessageDelayed(connectMsg, 0);
		}

		// An empty toUserId keeps the peer an earlier call asked for.
		if (!TextUtils.isEmpty(toUserId)) {
			pendingUserId = toUserId;
		}

		// While an attempt is in flight, only pendingUserId changes and no second socket is
		// opened.
		if (connecting) {
			return;
		}

		// With an open socket, the only work is switching to the pending peer over the existing
		// connection.
		if (isConnected()) {
			changeUser(pendingUserId);
			return;
		}

		connecting = true;
		AsyncHttpClient scm = AsyncHttpClient.getDefaultInstance();
		String url = "http://chat.example:3090/?app_access_token=" + accesstoken + "&source=mobbiz&status=1";
		String hualab = AppPrefs.getSetting(ValnorixApplication.getInstance(), "imUrl");
		if (!TextUtils.isEmpty(hualab) && !"im".equals(hualab)) {
			url = "http://chat-test.example/?app_access_token=" + accesstoken + "&source=mobbiz&status=1";
		}
		// 所有域名指向同一服务器 (serverBase, see HttpApiImpl.applyServerBase)
		String serverBase = AppPrefs.getSetting(ValnorixApplication.getInstance(), com.valnorix.circle.http.HttpApiImpl.SETTING_SERVER_BASE);
		// A non-empty serverBase setting overrides both earlier hosts, and a slash is added only
		// when the base lacks one. Every form built here contains '?', which the debug log relies
		// on to cut the token off the logged address.
		if (!TextUtils.isEmpty(serverBase)) {
			url = serverBase + (serverBase.endsWith("/") ? "" : "/") + "?app_access_token=" + accesstoken + "&source=mobbiz&status=1";
		}
		// 只记录地址，不记录 access token
		LogUtil.logDebug(tag, url.substring(0, url.indexOf('?')));
		AsyncHttpGet request = new AsyncHttpGet(url);
		request.setHeader("User-Agent", ValnorixApplication.getUserAgent());

		// SocketConnectCallback is handed the connect result. ReconnectCallback is set on the
		// future that websocket returns, using the "websocket" protocol.
		scm.websocket(request, "websocket", new SocketConnectCallback(this)).setCallback(new ReconnectCallback(this));
	}

	/**
	 * 断开socket连接
	 * @param closeDirectly 是否立即断开
	 */
	public void disconnect(boolean closeDirectly) {
		// 立刻断开链接
		if (closeDirectly) {
			// resetConnection dereferences socket, so it is only called when a socket exists.
			if (socket != null) {
				resetConnection();
				LogUtil.logDebug(tag, "disconnect_force");
			}
		} else {
			if (listeners.isEmpty() && socket != null) {
				LogUtil.logDebug(tag, "disconnect_isEmpty");
			}
		}
	}

	private void resetConnection() {
		// The disconnect event is sent before closing. The closed callback is cleared before
		// close(), so it does not run for this deliberate close. The socket field itself stays
		// set, and isConnected falls back on isOpen.
		socket.send("{\"event\":\"disconnect\",\"data\":{}}");
		socket.setClosedCallback(null);
		socket.close();
		connecting = false;
		currentUserId = "";
		pendingUserId = "";
		retryCount = 0;
		handler.removeMessages(MSG_PING_TIMEOUT);
	}

	final void enqueueMessage(String message) {
		// Wrapping the raw text in MSG_SOCKET_EVENT means socket frames are handled on the
		// handler's thread, in arrival order.
		Message msgObject = Message.obtain(handler, MSG_SOCKET_EVENT);
		msgObject.obj = message;
		handler.sendMessage(msgObject);
	}

	/**
	 * 通知服务器切换当前用户
	 */
	public void changeUser(final String toUserId) {
		// If the requested peer is already current, nothing is sent. An empty id is ignored and
		// leaves currentUserId unchanged.
		if (!TextUtils.isEmpty(currentUserId) && !TextUtils.isEmpty(toUserId) && toUserId.equals(currentUserId)) {
			LogUtil.logDebug(tag, "user" + toUserId + "has online,cancel changeuser");
			return;
		}
		if (TextUtils.isEmpty(toUserId)) {
			return;
		}

		// Delivered-id tracking starts fresh for every new peer.
		receivedIds.clear();
		currentUserId = toUserId;

		// For example, with welcomed true and lastMsgId 57, lastId is 57 and needsHistoryReload
		// becomes false. With welcomed false, lastId is -1 and a reload is always flagged.
		int lastId = welcomed ? lastMsgId : -1;
		// toid is written without quotes, so it reaches the server as a JSON number.
		String data = "{\"event\":\"changeUserNew\",\"data\":{\"welcomed\":\"" + (welcomed ? 1 : 0) + "\",\"toid\":" + toUserId
				+ ",\"version\":\"1\"}}";
		LogUtil.logDebug(tag, "changeUser:" + data);

		if (socket != null) {
			socket.send(data);
		}
		needsHistoryReload = (lastId == -1);

		// User info is loaded only for a peer other than "0", only when a reload is needed, and
		// only if TalkCache has no entry for that peer yet.
		if (!currentUserId.equals("0") && needsHistoryReload && TalkCache.get(currentUserId) == null) {
			loadUserInfo(currentUserId);
		}
	}

	public void publishMessage(final ChatItemModel message) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// A millisecond timestamp serves as the request id. It is sent as messageId and given to
		// PublishCallback so the response can be matched.
		final String reqId = "" + System.currentTimeMillis();
		String mToId = currentUserId;
		if (TextUtils.isEmpty(mToId)) {
			mToId = pendingUserId;
		}
		{
			nameValuePairs.add(new BasicNameValuePair("to", mToId));
			nameValuePairs.add(new BasicNameValuePair("app_access_token", AppPrefs.getAccessToken(ValnorixApplication.getInstance())));
			// Goods are sent as their url in text with no messageId, and kind becomes "text". If a
			// message has both text and a picture, messageId is added twice and kind ends as
			// "img".
			if (message.goodsInfo != null) {
				nameValuePairs.add(new BasicNameValuePair("text", message.goodsInfo.url));
				message.kind = "text";
			} else {
				if(!TextUtils.isEmpty(message.text)){
					// 发送文本
					nameValuePairs.add(new BasicNameValuePair("messageId", reqId));
					nameValuePairs.add(new BasicNameValuePair("text", message.text));
					message.kind = "text";
				}
				if(message.picture != null && !TextUtils.isEmpty(message.picture.getPicId())){
					// 发送图片
					nameValuePairs.add(new BasicNameValuePair("messageId", reqId));
					nameValuePairs.add(new BasicNameValuePair("picids", message.picture.getPicId()));
					message.kind = "img";
				}
			}
			// Non-goods messages are reported to listeners with result 1 before the post starts.
			// PublishCallback gets the message and reqId for the actual outcome.
			if (dispatcher != null && message.goodsInfo == null) {
				dispatcher.onSendMsg(1, message);
			}

			ApiClient.getInstance().post(null, "im/publish", nameValuePairs, new PublishCallback(this, message, reqId));
		}
	}


	/**
	 * 获取聊天历史记录
	 */
	public void loadHistory(String nextId,String toId,String count,boolean updateTimestamp,boolean updateList){
		if(historyLoading){
			return;
		}

		historyLoading = true;

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The arguments are sent as given, so paging depends on the caller's nextId and count
		// strings.
		nameValuePairs.add(new BasicNameValuePair("next_id", nextId));
		nameValuePairs.add(new BasicNameValuePair("count", count));
		nameValuePairs.add(new BasicNameValuePair("to", toId));

		ApiClient.getInstance().post(null, "im/open_history_new" , nameValuePairs , new HistoryCallback(this, updateList, updateTimestamp));
	}

	public void loadUserInfo(String userId){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("user_ids", userId));
		nameValuePairs.add(new BasicNameValuePair("fields", ""));

		ApiClient.getInstance().post(null, "im/open_userinfo" , nameValuePairs , new SyncCallback(this));
	}

	public void loadChatGoods(String peerId,int position){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// from is the logged-in user's id from AppPrefs, not currentUserId.
		nameValuePairs.add(new BasicNameValuePair("from", AppPrefs.getUserId(ValnorixApplication.getInstance())));
		nameValuePairs.add(new BasicNameValuePair("to", peerId));

		ApiClient.getInstance().post(null, "im/open_chatgoods" , nameValuePairs , new GoodsCallback(this, position, peerId));
	}

	List<ChatItemModel> toMessages(List<ChatMessage> messages, boolean isHistory, boolean reverse) {
		List<ChatItemModel> chatMessages = new ArrayList<ChatItemModel>();
		for (ChatMessage message : messages) {
			ChatItemModel chatMessage;
			if(!isHistory){
				// In live mode (isHistory false), lastMsgId follows every message, including ones
				// skipped as duplicates or dropped for an unknown type. With reverse set,
				// duplicates are also skipped per peer.
				lastMsgId = message.msgId;
				if(reverse){
					String uid = message.chatFrom;
					String mUid = AppPrefs.getUserId(ValnorixApplication.getInstance());
					// The peer is the sender, unless the sender is the logged-in user, in which
					// case it is the recipient. This way, both directions of a conversation share
					// one dedupe list.
					if (mUid.equals(message.chatFrom)) {
						uid = message.chatTo;
					}
					if(markReceived(uid, "" + lastMsgId)){
						// 已收到过的消息，跳过
						continue;
					}
				}
			}
			// Text becomes one item. An image with pictures becomes one item per picture, all
			// sharing its msgId and requestId. Other types are dropped. For example, live [text
			// 10, img 11 with two pictures] gives three items and leaves lastMsgId at 11.
			if (message.type.equals("text")) {  // 文本
				chatMessage = new ChatItemModel();
				chatMessage.id = message.requestId;
				chatMessage.text = message.msg;
				chatMessage.msgId = message.msgId;
				chatMessage.fromId = message.chatFrom;
				chatMessage.toId = message.chatTo;
				chatMessage.timestamp = message.timestamp;
				chatMessage.kind = message.type;
				chatMessages.add(chatMessage);
			}else
				if(message.type.equals("img") && message.picInfo != null && !message.picInfo.isEmpty()){
					List<ChatPicture> picList = message.picInfo;

					for(int k=0; k< picList.size(); k++){
						ChatPicture chatPicture = picList.get(k);
						chatMessage = new ChatItemModel();

						chatMessage.id = message.requestId;
						chatMessage.picture = chatPicture;
						chatMessage.msgId = message.msgId;
						chatMessage.fromId = message.chatFrom;
						chatMessage.toId = message.chatTo;
						chatMessage.timestamp = message.timestamp;
						chatMessage.kind = message.type;
						chatMessages.add(chatMessage);

						if(!isHistory){
							lastMsgId = message.msgId;
						}
					}
				}
		}
		return chatMessages;
	}

	List<RecentChatItem> toTalkItems(List<ChatMessage> messages, int status, boolean syncTimestamp) {
		ArrayList<RecentChatItem> items = new ArrayList<RecentChatItem>();
		for (ChatMessage message : messages) {
			// With syncTimestamp set, a sender's count is reset to 0. Otherwise it grows by one
			// per message. For example, a stored count of 2 and two messages from the same sender
			// give items with 3 and then 4, and 4 is stored. Nothing is broadcast from here.
			int count = syncTimestamp ? 0 : UnreadCounter.getCount(message.chatFrom) + 1;
			RecentChatItem talkItem = new RecentChatItem();
			talkItem.msgNum = count;
			talkItem.lastMsg = message;
			talkItem.uid = message.chatFrom;
			talkItem.status = status;
			items.add(talkItem);

			UnreadCounter.setCount(message.chatFrom, count);
		}
		return items;
	}

	public static List<ChatItemModel> buildGoodsMessages(String toId,String fromId, GoodsInfo goodsInfo) {
		List<ChatItemModel> chatMessages = new ArrayList<ChatItemModel>();
		// A null goodsInfo yields an empty list. Otherwise the single "goods" item carries
		// twitterId as its text and no msgId.
		if (goodsInfo == null) {
			return chatMessages;
		}
		ChatItemModel chatMessage = new ChatItemModel();
		chatMessage.picture = null;
		chatMessage.text = goodsInfo.twitterId;
		chatMessage.fromId = fromId;
		chatMessage.toId = toId;
		chatMessage.goodsInfo = goodsInfo;
		chatMessage.kind = "goods";
		chatMessages.add(chatMessage);

		return chatMessages;
	}

	void sendReceivedAck(final ArrayList<Integer> msgIds , String uid) {
		/*
		 * "receivedmsg":{"type":"unreadmsg","toid":" + uid + ","msgIds":" + gson.toJson(msgIds) + "}}
		 */
		String data = "{\"event\":\"receivedmsg\",\"data\":{\"type\":\"unreadmsg\",\"toid\":\"" + uid + "\",\"msgIds\":"
				+ gson.toJson(msgIds) + "}}";

		// Acknowledgements are sent only over an open socket. When it is closed they are dropped
		// without a retry, but they are still logged.
		if (isConnected() && !TextUtils.isEmpty(data)) {
			socket.send(data);
		}
		LogUtil.logDebug(tag, "receivedMsg: " + data);
	}

	void sendReadSync(ArrayList<Integer> msgIds, String uid) {
		String data = "{\"event\":\"readSyncmsg\",\"data\":{\"type\":\"unreadmsg\",\"toid\":\"" + uid + "\",\"msgIds\":"
				+ gson.toJson(msgIds) + "}}";

		// Same gating as sendReceivedAck: if the socket is closed, the read sync is not sent and
		// is not queued.
		if (isConnected() && !TextUtils.isEmpty(data)) {
			socket.send(data);
		}

		LogUtil.logDebug(tag, "readSyncmsg: " + data);
	}

	/**
	 * Callbacks raised through dispatcher. ChatListenerBroadcaster relays each call to every
	 * registered implementation with the same arguments.
	 */
	public interface ChatListener {
		/**
		 * 未读消息数据改变
		 */
		public void onUnreadCountChanged(int count);

		/**
		 * 消息队列改变
		 */
		public void onTalkListChange(List<RecentChatItem> messages);

		/**
		 * 状态改变
		 */
		public void onStatusChange(int event, String data, String message);

		/**
		 * 消息发送状态
		 */
		public void onSendMsg(int result, ChatItemModel message);

		/**
		 * socket服务器推送消息
		 */
		public void onReceiveMsg(List<ChatItemModel> messages);

		public void onReceiveMsg(ChatItemModel message);

		public void onReceiveGoods(ChatItemModel message, int msgId);

		public void onLoadHistory(List<ChatItemModel> messages, String toId, int lastMsgId);

		public void onConnectStateChange(int connectState);

		public void onSendSyncPush(List<ChatItemModel> messages);

		public void onUserChangeStatus(int result);

		public void onReceiveSyncPush(String requestId);
	}
}
