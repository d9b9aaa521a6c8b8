/*
 * Runs a one-to-one chat screen that sends typed text and emoji, shows incoming, status-updated
 * and older history messages, and reports connection state through a loading view and a network
 * tip bar. The peer comes either from the "toId" extra or from an "im/init" POST whose reply
 * supplies the peer id and a token. All socket work goes through the shared ImConnectionManager
 * singleton: the activity calls connect, pause, resume and suspend on it, and gets results back
 * through the ImConnectionListener callbacks. onCreate registers the listener and two broadcast
 * receivers, and onDestroy releases them. A sliding recent-contacts panel pauses the chat while it
 * is open.
 */
package com.valnorix.circle.im;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valnorix.circle.AccountInfo;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.activity.UploadActivity;
import com.valnorix.circle.dialog.MessageDialog;
import com.valnorix.circle.http.HttpRequest;
import com.valnorix.circle.im.IMEmojiFragment.OnEmojiSelectedListener;
import com.valnorix.circle.im.ImConnectionManager.ImConnectionListener;
import com.valnorix.circle.util.ClickTracker;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.circle.views.ToastBuilder;
import com.valnorix.net.Response;
import com.valnorix.net.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ImActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, OnEmojiSelectedListener, ImConnectionListener {

	/**
	 * Shared singleton, so the current peer and suspend state outlive this activity and are
	 * checked again in reloadIntent.
	 */
	ImConnectionManager imManager = ImConnectionManager.getInstance();
	ResponseHandler apiClient = new ResponseHandler();
	String userId = "";
	/**
	 * Id of the chat partner. It is set from the intent, from the im/init reply or from
	 * onPeerChanged, and it is used both to filter refreshMessages and for each reconnect.
	 */
	String peerId = "";
	String deviceId = "";
	boolean isClosing = false;
	/**
	 * Reset to true when a different peer is opened. It becomes false when a history page comes
	 * back empty or with fewer than 5 messages.
	 */
	boolean hasMoreHistory = true;
	IMListView chatList;
	ImChatAdapter chatAdapter;
	private EditText inputField;
	private TextView titleView;
	View contactsPanel;
	ImListFragment contactFragment;
	private IMEmojiFragment emojiFragment = new IMEmojiFragment();
	ImageView emojiButton;
	View emojiContainer;
	/**
	 * Set to true only by connection state 2. onResume uses it to choose the last connect
	 * argument.
	 */
	boolean connected = false;
	boolean firstLoad = true;
	View networkTips;
	TextView networkTipsText;
	View loadHistoryView;
	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
		
	};
	
	public void setTitle(String title) {
		((TextView)this.findViewById(R.id.title)).setText(title);
	}
	
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Credentials are read before the views exist. The chat adapter is created only inside
		// initViews, so the setPeerId call below has to come after it.
		deviceId = AccountInfo.getAccessToken(this);
		userId = AccountInfo.getUserId(this);
		String intentToId = getIntent().getStringExtra("toId");
		
		setContentView(R.layout.im_layout);
		initViews();
		
		if (!TextUtils.isEmpty(intentToId)) {
			peerId = intentToId;
			chatAdapter.setPeerId(intentToId);
		}
		else {
			// No direct peer was given, so the server chooses one from the service type, shop, tid
			// and order extras.
			requestInit(getIntent().getStringExtra("service_type"),getIntent().getStringExtra("shop_id"),getIntent().getStringExtra("tid"),getIntent().getStringExtra("order_id"));
		}
		if ("public".equals(getIntent().getStringExtra("utype"))) {
			findViewById(R.id.im_toolbar).setVisibility(View.GONE);
		}
		else {
			findViewById(R.id.im_toolbar).setVisibility(View.VISIBLE);
		}
		// Both receivers and the listener registered here are released in onDestroy. A second
		// registration without that release would leak.
		registerReceiver(uploadReceiver, new IntentFilter("com.valnorix.circle.action.upload.success"));
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);
		imManager.addListener(this);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both branches reconnect with the same ids. The only difference is the last flag, which
		// is true once state 2 has been seen.
		if (connected) {
			imManager.connect(userId, peerId, deviceId, true);
		}
		else {
			imManager.connect(userId, peerId, deviceId, false);
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Once closing, a new intent is ignored and the current chat stays as it is.
		if (isClosing) {
			return;
		}
		setIntent(intent);
		reloadIntent();
		
	}
	
	/**
	 * Switches the screen to the chat named by the current intent, or refreshes it if that chat is
	 * already open. First it closes the contacts panel and clears any notification for that peer.
	 */
	final void reloadIntent() {
		if (contactsPanel.isShown()) {
            Animation slideOutAni = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
            slideOutAni.setAnimationListener(slideAnimationListener);
            contactsPanel.startAnimation(slideOutAni);
            contactsPanel.setVisibility(View.GONE);
            
        }
		String intentToId = getIntent().getStringExtra("toId");
		
		ImNotifier.cancel(intentToId);
		
		// If the intent names the peer that is already connected, the chat is resumed without
		// clearing messages. Any other peer resets history, clears the adapter and reconnects.
		boolean openSame = imManager.isCurrentPeer(intentToId);
		if (openSame) {
			imManager.resumeChat();
			
		}
		else {
			hasMoreHistory = true;
			chatAdapter.clear();
			
			deviceId = AccountInfo.getAccessToken(this);
			// userId is refreshed here from the stored account.
			userId = AccountInfo.getUserId(this);
			if (!TextUtils.isEmpty(intentToId)) {
				peerId = intentToId;
				chatAdapter.setPeerId(intentToId);
				imManager.connect(userId, peerId, deviceId, false);
			}
			else {
				// An existing connection is suspended while im/init picks the next peer. The reply
				// later connects with the returned token.
				if (!TextUtils.isEmpty(imManager.getCurrentPeer())) {
					imManager.setSuspended(true);
				}
				
				String shopId = getIntent().getStringExtra("shop_id");
				requestInit(getIntent().getStringExtra("service_type"),shopId,getIntent().getStringExtra("tid"),getIntent().getStringExtra("order_id"));
				
			}
		}
		
	}
	
	/**
	 * Finds and wires every view the callbacks use, so it must run before any listener method can
	 * touch chatList, chatAdapter or the tip views.
	 */
	private void initViews() {
		emojiContainer = findViewById(R.id.fragment_container);
        FragmentTransaction transaction = getSupportFragmentManager().a();
        transaction.a(R.id.fragment_container, emojiFragment);
        transaction.addToBackStack((String) null);
        transaction.a();
        emojiFragment.setOnEmojiSelectedListener(this);
		networkTips = findViewById(R.id.im_network_tips);
		networkTipsText = (TextView)findViewById(R.id.im_network_tips_text);
		contactsPanel = findViewById(R.id.im_contacts);
		contactFragment = (ImListFragment)getSupportFragmentManager().findFragmentById(R.id.im_contactfragment);
		contactFragment.setTitle(R.string.recent_contact_title);
		titleView = (TextView)findViewById(R.id.title);
		chatList = (IMListView)findViewById(R.id.im_chatlist);
		// The load-history row is added as a list header, so message rows start at position 1.
		// onHistoryLoaded depends on this offset.
		View loadHistory = View.inflate(this, R.layout.im_chatitem_loadhistory_layout, null);
		chatList.addHeaderView(loadHistory);
		loadHistoryView = loadHistory.findViewById(R.id.item_container);
		inputField = (EditText)findViewById(R.id.im_msg);
		emojiButton = (ImageView)findViewById(R.id.im_emoji);
		chatAdapter = new ImChatAdapter(this);
		chatList.setAdapter(chatAdapter);
		
		chatList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView v, int newState) {
					
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});

		// Touches on the list and on the input both route to onTouch, which hides the emoji panel.
		findViewById(R.id.im_chatlist).setOnTouchListener(this);
		findViewById(R.id.im_msg).setOnTouchListener(this);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(uploadReceiver);
		unregisterReceiver(connectivityReceiver);
		super.onDestroy();
		imManager.removeListener(this);
		// Clears any suspend set by showErrorDialog or reloadIntent, so the shared manager is not
		// left suspended after this screen is gone.
		imManager.setSuspended(false);
	}
	
	@Override
    public void onBackPressed() {
		// With the contacts panel open, back only slides the panel out and resumes the chat.
		// Otherwise it reconnects with peer "0", returns RESULT_OK and finishes.
		if (!isClosing) {
			// Lets the contact list refresh the entry for the peer being left.
			ImListFragment.notifyContactUpdated(peerId);
			if (contactsPanel.isShown()) {
	            Animation slideOutAni = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
	            slideOutAni.setAnimationListener(slideAnimationListener);
	            contactsPanel.startAnimation(slideOutAni);
	            contactsPanel.setVisibility(View.GONE);
	            imManager.resumeChat();
	            
	
	        }
	        else {
	        	imManager.connect(userId, "0", deviceId, false);
	        	setResult(RESULT_OK);
	        	finish();
	        }
		}
    }
	
	@Override
	public void appendEmoji(String emoji) {
		inputField.append(emoji);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			this.onBackPressed();
			break;
		case R.id.im_emoji:
			// Toggles between the emoji panel and the soft keyboard, and swaps the button icon to
			// match.
			if(emojiContainer.isShown()){
				emojiButton.setImageResource(R.drawable.im_emoji);
				emojiContainer.setVisibility(View.GONE);
				ClickTracker.showSoftInput(this, inputField);
			}
			else {
				ClickTracker.hideSoftInput(this, inputField);
				// The panel appears 100 ms after the request to hide the keyboard, not in the same
				// step.
				emojiContainer.postDelayed(new Runnable() {
					@Override
					public void run() {
						emojiContainer.setVisibility(View.VISIBLE);
						emojiButton.setImageResource(R.drawable.im_keyboard);
					}
				}, 100);
				
			}
			break;
			
		case R.id.im_send:
			String content = inputField.getText().toString();
			// Empty input sends nothing. Otherwise the message is added to the list with status 1
			// before it goes to the manager, and the input is cleared afterwards.
			if (!TextUtils.isEmpty(content)) {
				ImMessage msg = new ImMessage();
				msg.status = 1;
				msg.content = content;
				msg.fromId = AccountInfo.getUserId(this);
				msg.attachment = null;
				chatAdapter.addMessage(msg);
				// Selecting position getCount(), which counts the header too, scrolls to the
				// newest message.
				chatList.setSelection(chatAdapter.getCount());
				imManager.sendMessage(msg);
				inputField.setText("");
			}
			break;
		case R.id.recent:
			if (!isClosing) {
				ClickTracker.hideSoftInput(this, v);
				// Opening the panel pauses the chat. Closing it through back resumes the chat, and
				// so does reloadIntent when it reopens the same peer.
				if (!contactsPanel.isShown()) {
					Animation slideInAni = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
					slideInAni.setAnimationListener(slideAnimationListener);
					contactsPanel.startAnimation(slideInAni);
					contactsPanel.setVisibility(View.VISIBLE);
					imManager.pauseChat();
				}
			}
			break;
		case R.id.im_shop:
			// Opens the cached shop URL for the current peer. Nothing happens if the peer is not
			// cached or the URL is empty.
			if(ImUserCache.get(peerId)!=null){
				ImData.Entity.User.Profile.Shop info = ImUserCache.get(peerId).shop;
				if(info!=null && !TextUtils.isEmpty(info.url)){
					UrlRouter.open(info.url,this);
				}
			}
			break;
		case R.id.im_pic:
			Intent imIntent = new Intent(this, UploadActivity.class);
			// Tells UploadActivity which screen started it. Here the simple name is "ImActivity".
			imIntent.putExtra("caller", getClass().getSimpleName());
			imIntent.putExtra("older_version", true);
			startActivity(imIntent);
			break;
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch on the list or the input closes the emoji panel. Only list touches also hide
		// the keyboard.
		emojiButton.setImageResource(R.drawable.im_emoji);
		emojiContainer.setVisibility(View.GONE);
		if (v.getId() == R.id.im_chatlist) {
			ClickTracker.hideSoftInput(this, v);
		}
		// Returning false lets the touched view still handle the event, for example scrolling or
		// placing the cursor.
		return false;
	}
	
	/**
	 * Shows the unread badge. For example, 7 shows "7" and is visible, 150 shows "N", and 0 or
	 * below sets the text but leaves the badge invisible.
	 */
	private void updateUnreadCount(int count) {
		TextView unreadCount = (TextView)findViewById(R.id.im_msg_count);
		String countText = String.valueOf(count);
		if(count>99){
			countText = "N";
		}
		if (count > 0) {
			unreadCount.setVisibility(View.VISIBLE);
		}
		else {
			unreadCount.setVisibility(View.INVISIBLE);
		}
		unreadCount.setText(countText);
	}

	/**
	 * Holds at most one init dialog. Each new one dismisses the previous dialog first.
	 */
	Dialog offlineDialog;
	private AnimationListener slideAnimationListener = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}
	
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	
		@Override
		public void onAnimationEnd(Animation animation) {
		}
	};

	/**
	 * Posts the chat-init parameters to "im/init" and shows the loading view until the reply
	 * arrives. Retry from the loading view calls this again with the same four arguments.
	 */
	final void requestInit(final String type,final String shopId,final String tid, final String orderId) {
		final LoadingView l = (LoadingView)findViewById(R.id.loadingview);
		l.showLoading();
		ArrayList<BasicNameValuePair> reqparams = new ArrayList<BasicNameValuePair>();
		reqparams.add(new BasicNameValuePair("source", "mobbiz"));
		reqparams.add(new BasicNameValuePair("type", type));
		reqparams.add(new BasicNameValuePair("shop_id", shopId));
		reqparams.add(new BasicNameValuePair("tid", tid));
		reqparams.add(new BasicNameValuePair("order_id", orderId));
		reqparams.add(new BasicNameValuePair("app_access_token",AccountInfo.getAccessToken(this)));
		
		l.setRetryListener(new LoadingView.LoadingClickListener() {
			
			@Override
			public void dataLoadError() {
				requestInit(type,shopId,tid,orderId);
				
			}
		});
		HttpRequest.requestAsync(reqparams, "im/init", "POST", new ResponseHandler<String>(String.class){

			@Override
			public void onComplete(Response<String> response) {
				// A reply other than HTTP 200 with isSuccess, or an unknown status, ends in the
				// loading view's error state with retry available.
				if(response.code == 200 && response.isSuccess()){
					JSONObject resp = JSONObject.parseObject(response.getBody());
					l.showContent();
					String error = resp.getString("error");
					// A non-empty "error" shows a dialog whose button finishes the activity. No
					// status is looked at in that case.
					if (!TextUtils.isEmpty(error)) {
						if (offlineDialog != null) {
							offlineDialog.dismiss();
							offlineDialog = null;
						}
						
						offlineDialog = new MessageDialog.Builder(ImActivity.this, 1)
						.setTitle("", R.style.MessageBoxTitleStyle)
						.setMessage(error, R.style.MessageBoxMessageStyle)
						.setNote("", R.color.pink)
						.setButton(R.string.im_known, R.style.CancelButtonStyle, R.drawable.btn_done_bg, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
								
							}
						})
						.create();
						
						
						offlineDialog.show();
						return;
					}
					String status = resp.getString("status");
					if("online".equals(status)){
						String token = resp.getString("access_token");
						String pid = resp.getString("peer_id");
						// An online reply missing either value ends at the return below. The
						// content view is shown and no connect call is made.
						if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(pid)){
							chatAdapter.setPeerId(pid);
							// Unlike the other connect calls, this one passes the im/init token
							// instead of deviceId. peerId is updated after connect returns.
							imManager.connect(userId, pid, token, false);
							peerId = pid;
							return;
						}
					}
					else if("offline".equals(status)){
						if (offlineDialog != null) {
							offlineDialog.dismiss();
							offlineDialog = null;
						}
						offlineDialog = new MessageDialog.Builder(ImActivity.this, 1)
							.setMessage("", R.style.MessageBoxMessageStyle)
							.setNote(resp.getString("reply"), R.color.txt_black)
							.setButton(R.string.im_known, R.style.CancelButtonStyle, R.drawable.btn_done_bg, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
									
								}
							})
							.create();

						offlineDialog.show();
					}else{
					
						l.showError();
					}
					
					return;
				}
				l.showError();
				
				
			}
		});
		
	}
	
	@Override
	public void updateStatus(int s,String name, String targetId) {
		String shopName = "";
		TextView contactState = (TextView)findViewById(R.id.im_status);
		if(ImUserCache.get(targetId)!=null){
			ImData.Entity.User.Profile.Shop info = ImUserCache.get(targetId).shop;
			if(info!=null){
				shopName = info.name;
				String shopUrl = info.url;
			}
			if(TextUtils.isEmpty(shopName)){
				shopName = ImUserCache.get(targetId).name;
			}
		}
		if (!TextUtils.isEmpty(shopName)) {
			titleView.setText(shopName);
		}
		
		
		contactState.setText(name);
		// The status line is hidden when the given text is empty.
		if(TextUtils.isEmpty(name)){
			contactState.setVisibility(View.GONE);
		}
		else{
			contactState.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void appendMessage(ImMessage message) {
		chatAdapter.addMessage(message);
		chatList.setSelection(chatAdapter.getCount());
		System.out.println(message.content+":wgc=-----------");
	}

	@Override
	public void addMessages(List<ImMessage> msglist) {
		// A null or empty batch is ignored, so the list does not jump to the bottom for nothing.
		if (msglist != null && !msglist.isEmpty()) {
			chatAdapter.addMessages(msglist);
			chatList.setSelection(chatAdapter.getCount());
			System.out.println(msglist.size()+"wgc--------");
		}
		
		
	}
	
	@Override
	public void onHistoryLoaded(List<ImMessage> msglist, String error) {
		loadHistoryView.setVisibility(View.INVISIBLE);
		if (!TextUtils.isEmpty(error)) {
			ToastBuilder.makeText(this, error, 2000).show();
			
		}
		else if (msglist != null && !msglist.isEmpty()) {
			
			// Keep the current first row in place after prepending the older messages
			int firstVis = chatList.getFirstVisiblePosition();
			// Example: with one header row and 20 older messages, the row that was first at
			// position 1 moves to position 21, and afterLoad is that position.
			int afterLoad = chatList.getHeaderViewsCount() + msglist.size();
			int offset = 0;
			// When the header is the first visible row, the first message row is child 1. Its top
			// is measured so the list can be placed back at the same pixel offset.
			if (firstVis == 0 && chatList.getChildCount() > 1) {
				offset = chatList.getChildAt(1).getTop();
			}
			else if (chatList.getChildCount() > 0) {
				offset = chatList.getChildAt(0).getTop();
			}
			else {
				loadHistoryView.setVisibility(View.GONE);
			}
			
			chatAdapter.addHistory(msglist);
			chatAdapter.notifyDataSetChanged();
			chatList.setSelectionFromTop(afterLoad, offset);
			// A page of fewer than 5 messages is taken as the last one, so the header is hidden.
			if (msglist.size() < 5) {
				loadHistoryView.setVisibility(View.GONE);
				hasMoreHistory = false;
			}
		}
		else {
			loadHistoryView.setVisibility(View.GONE);
			hasMoreHistory = false;
		}
	}
	
	@Override
	public void showErrorDialog(boolean isClosing, String error, String message) {
		// The manager stays suspended until onDestroy clears it. The dialog cannot be cancelled,
		// and its button handler does nothing itself.
		imManager.setSuspended(true);
        Dialog dialog = new MessageDialog.Builder(this, 1).
                setTitle(error,  R.style.MessageBoxTitleStyle).
                setMessage(message, R.style.MessageBoxMessageStyle).
                setNote("",  R.color.pink).
                setButton(R.string.im_known, R.style.CancelButtonStyle, R.drawable.btn_done_bg,  new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        }).
                create();
        dialog.setCancelable(false);
        dialog.show();
	
	}

	@Override
	public void onContactsLoaded(List<ImData.Entity.Contact> syncContacts) {
	}

	@Override
	public void onConnectionState(int state) {
		final LoadingView l = (LoadingView)findViewById(R.id.loadingview);
		l.setRetryListener(new LoadingView.LoadingClickListener() {
			
			@Override
			public void dataLoadError() {
				ImActivity.this.imManager.connect(userId, peerId, deviceId, false);
			}
		});
		switch(state){
		case 1:
			l.showLoading();
			break;
		case 2:
			connected = true;
			l.showContent();
			// Scrolls to the newest message once the connection is ready.
			chatList.setSelection(chatAdapter.getCount());
			networkTips.setVisibility(View.GONE);
			break;
		case 3:
			l.showError();
			break;
		case 4:
			networkTipsText.setText(R.string.im_connect_close);
			networkTips.setVisibility(View.VISIBLE);
			// Tapping the tip bar reconnects with the current ids. It stays visible until state 2
			// hides it.
			networkTips.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImActivity.this.imManager.connect(userId, peerId, deviceId, false);
				}
			});
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onMessageStatus(int statuscode, final ImMessage msg) {
		// The status is written into the message object before the adapter is updated.
		msg.status = statuscode;
		// Status 1 updates the row at once and scrolls to the end. Any other code updates it 500
		// ms later and redraws the visible rows without scrolling.
		if (statuscode == 1) {
			chatAdapter.updateMessage(msg);
			chatList.setSelection(chatAdapter.getCount());
		}
		else {
			chatList.postDelayed(new Runnable() {
				@Override
				public void run() {
					chatAdapter.updateMessage(msg);
					chatList.invalidateViews();
				}
			}, 500);
			
		}
	}

	@Override
	public void onMessageSent(ImMessage msg) {
		
	}

	@Override
	public void onUnreadChanged(int unreadCount) {
		updateUnreadCount(unreadCount);
	}

	@Override
	public void refreshMessages(List<ImMessage> messages) {
		// Only messages whose chatId matches the open peer are appended. Null entries and entries
		// without a chatId are skipped.
		for(ImMessage msg:messages){
			if(msg!=null && !TextUtils.isEmpty(msg.chatId)){
				if(msg.chatId.equals(peerId)){
					appendMessage(msg);
				}
			}
		}
		
	}

	@Override
	public void onPeerChanged(ImData.Entity.Peer peerInfo) {
		// A null peer or an empty peer id is ignored. Otherwise the new peer replaces the current
		// one and the chat reconnects to it.
		if (peerInfo != null && !TextUtils.isEmpty(peerInfo.peerId)) {
			peerId = peerInfo.peerId;
			imManager.connect(userId, peerId, deviceId, false);
		}
	}
	
	/**
	 * Registered in onCreate for connectivity changes. It reconnects with the current ids whenever
	 * the active network is connected or connecting, and ignores a lost network.
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager conntivityManager = (ConnectivityManager) ImActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conntivityManager.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
				imManager.connect(userId, peerId, deviceId, false);
			}
		}
	};
	
	
}
