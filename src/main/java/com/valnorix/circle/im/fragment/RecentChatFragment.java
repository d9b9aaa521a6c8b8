/*
 * Shows the user's recent chat sessions, paging them from the "im/open_recently" endpoint into a
 * MessageListAdapter. It keeps them current from ChatManager events, connectivity broadcasts and
 * static calls from elsewhere. Every live instance sits in the static fragments list from onCreate
 * to onDestroy, and the static helpers walk that list to update each adapter. recentLoadState
 * holds the paging state shared by loadRecentPage, onRefresh and the callbacks, while listeners
 * such as ItemClickListener and ConnectivityReceiver hold this fragment and use its package
 * fields.
 */
package com.valnorix.circle.im.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.api.RequestOptions;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.im.ChatManager;
import com.valnorix.circle.im.activity.ImActivity;
import com.valnorix.circle.im.adapter.MessageListAdapter;
import com.valnorix.circle.im.model.ChatItemModel;
import com.valnorix.circle.im.model.ChatListResponse.ChatSessionItem;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.RecentChatItem;
import com.valnorix.circle.util.NetworkUtils;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.circle.views.RefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RecentChatFragment extends BaseFragment implements
		RefreshView.RefreshListener {
    public ListView listView;
    
	private final int maxReconnectAttempts = 3;
	int reconnectAttempts = 0;
	
	CustomTextView networkTipsView;
	LoadingView loadingView;
	RefreshView refreshView;
	MessageListAdapter chatAdapter;
	View loadMoreView;
	
	/**
	 * Registered on the activity in onCreate and unregistered in onDestroy. Both calls use
	 * getActivity(), so they must run while the fragment is attached to the same activity.
	 */
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
	
	/**
	 * Holds each instance from onCreate until its onDestroy. The static helpers iterate this list,
	 * and all but notifyItemChanged skip instances whose chatAdapter is still null because no view
	 * has been created yet.
	 */
	static List<RecentChatFragment> fragments = new ArrayList<RecentChatFragment>();
	
	/**
	 * Paging state for the session list. showLoading blocks overlapping requests, cache stops
	 * further pages, retryCount is the next offset, timeout keeps the offset saved by onRefresh,
	 * onRefresh sets showError, and enabled marks a first load that uses the full-screen loading
	 * view.
	 */
	RequestOptions recentLoadState = new RequestOptions("im/open_recently");
	
	private ChatManager.ChatListener talkEventHandler = new TalkEventHandler(this);

	ChatManager imManager = ChatManager.getInstance();

	private RequestOptions unsubscribeRequest = new RequestOptions("im/unsubscribe");	

	ProgressDialog deleteProgressDialog;	

	/**
	 * Set by ItemClickListener and ItemLongClickListener; the context menu actions act on it.
	 */
	ChatSessionItem selectedConversation;
	View.OnCreateContextMenuListener contextMenuListener = new ContextMenuCreator(this);
	AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);	
	public AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);	

	public RecentChatFragment() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
		fragments.add(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(connectivityReceiver, filter);

		// The listener is added before connect() so the connection's state changes can reach
		// TalkEventHandler.
		imManager.addListener(talkEventHandler);
		imManager.connect();		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		fragments.remove(this);
		
		imManager.removeListener(talkEventHandler);		
		getActivity().unregisterReceiver(connectivityReceiver);

		imManager.disconnect(false);
	}	
	
	/**
	 * Calls clearUnreadCount on every live adapter, so it must only run once each registered
	 * fragment has created its view.
	 */
	public static void notifyItemChanged(String uid) {
		for (RecentChatFragment fragment : RecentChatFragment.fragments) {
			fragment.chatAdapter.clearUnreadCount(uid);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createContentView(inflater);
	}
    AbsListView.OnScrollListener scrollListener = new ChatListScrollListener(this);
    
	@SuppressLint("InflateParams")
	View createContentView(LayoutInflater inflater) {
		View root = inflater.inflate(
				R.layout.message_center_view_layout, null);
		loadingView = (LoadingView)root.findViewById(R.id.chat_loadingview);		
		
		refreshView = (RefreshView)root.findViewById(R.id.refresh);
		refreshView.setListener(this);
		listView = (ListView) root.findViewById(R.id.listview);
		networkTipsView = (CustomTextView)root.findViewById(R.id.im_network_tips);
		// The tip bar starts in the state ConnectivityReceiver would set: the kick-out tip,
		// hidden, or the no-network tip.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			if (AppPrefs.isKicouted(getActivity())) {
				networkTipsView.setVisibility(View.VISIBLE);
				networkTipsView.setText(R.string.im_kickout_tips);
			} else {
				networkTipsView.setVisibility(View.GONE);
			}
		} else {
			networkTipsView.setVisibility(View.VISIBLE);
			networkTipsView.setText(R.string.im_network_tips);			
		}
		refreshView.setSlidablyView(listView);
		
		loadMoreView = inflater.inflate(R.layout.contact_loadmore_item, null);
		loadMoreView.findViewById(R.id.loadmorepanel).setVisibility(View.GONE);
		CustomTextView emptyTitle = (CustomTextView)root.findViewById(R.id.im_empty_title);
		emptyTitle.setVisibility(View.VISIBLE);
		emptyTitle.setText(R.string.im_chat_empty);
		listView.setEmptyView(root.findViewById(R.id.im_empty_layout));
		// The footer is added before setAdapter, which ListView requires on older platform
		// versions. Its panel starts hidden until setLoadMoreVisible(true).
		listView.addFooterView(loadMoreView);
		listView.setOnScrollListener(scrollListener);
        registerForContextMenu(listView);

		listView.setOnCreateContextMenuListener(contextMenuListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		listView.setOnItemClickListener(itemClickListener);
	    // ItemLongClickListener only acts on a list carrying this tag.
	    listView.setTag("im");
	    
		// The selector is fully transparent, so pressed rows show no highlight.
		ColorDrawable cd = new ColorDrawable(0x00ffffff);
		listView.setSelector(cd);

		// An adapter kept from an earlier view is reused, so recreating the view keeps the loaded
		// sessions.
		if(chatAdapter == null) {
			chatAdapter = new MessageListAdapter(getActivity());
		}
		listView.setAdapter(chatAdapter);
		
		return root;
	}


	/**
	 * Starts ImActivity for the session's uid and utype with request code 101. CLEAR_TOP clears
	 * any activities above an existing ImActivity in the task. Because the activity starts it, the
	 * result goes to the activity's onActivityResult.
	 */
	void openChat(ChatSessionItem item) {
        Intent intent = new Intent(getActivity(), ImActivity.class);
        intent.putExtra("toId", item.uid);
        intent.putExtra("utype", item.utype);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivityForResult(intent, 101);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Ids 1 and 2 come from ContextMenuCreator. Id 1 deletes the selected session through the
		// unsubscribe request behind a progress dialog, id 2 opens it, and other ids go to super.
		switch (item.getItemId()) {
		case 1:
			if (selectedConversation != null) {
				// The dialog is not indeterminate but can be cancelled, and it is kept in
				// deleteProgressDialog.
				deleteProgressDialog = ProgressDialog.show(getActivity(), "", "删除中。。。", false, true);
				sendUnsubscribe(AppPrefs.getUserId(getActivity()), selectedConversation.uid);
			}
			break;
		case 2:
			if (selectedConversation != null) {
				openChat(selectedConversation);
			}
			break;		
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * Posts "from" (the current user) and "to" (the session uid) to "im/unsubscribe";
	 * DeleteChatCallback receives the response.
	 */
	private void sendUnsubscribe(String from, String to) {
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		params.add( new BasicNameValuePair("from", from));
		params.add( new BasicNameValuePair("to", to));
		
		ApiClient.getInstance().request(getActivity(), unsubscribeRequest.url, params, new DeleteChatCallback(this));
	}	
	

	
	@Override
	public void onResume() {
		// An empty adapter means a first load, so enabled is set to bring up the loading view.
		// Otherwise a refresh runs only when refreshUnreadFlag or applyUnreadState left
		// MessageListAdapter.enabled true.
		if (chatAdapter.getCount() == 0) {
			recentLoadState.enabled = true;
			loadRecentPage();
		} else if (MessageListAdapter.enabled) {
			onRefresh();
		}
		super.onResume();
	}

	/**
	 * Sends nothing while a request is in flight, after the last page (cache), or when getActivity() returns
	 * null.
	 */
	final void loadRecentPage() {
		if (recentLoadState.showLoading || recentLoadState.cache || getActivity() == null) {
			return;
		}
		recentLoadState.showLoading = true;
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		params.add( new BasicNameValuePair("from", AppPrefs.getUserId(getActivity())));
		// With retryCount 20, the request asks for pageSize sessions starting at offset 20.
		params.add( new BasicNameValuePair("offset", String.valueOf(recentLoadState.retryCount)));			
		params.add( new BasicNameValuePair("limit", String.valueOf(pageSize)));
		
        // Only a first load takes over the screen with the loading view, whose retry runs
        // LoadMoreCallback.
        if (recentLoadState.enabled) { 
			loadingView.showLoading();
			loadingView.setOnRetryListener(new LoadMoreCallback(this));
		}
		ApiClient.getInstance().request(getActivity(), recentLoadState.url, params, new ChatListCallback(this));		
	}	

	void setLoadMoreVisible(boolean editable) {
		// Skipped once the activity is gone or finishing, so a late callback does not touch the
		// footer.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (editable) {
			loadMoreView.findViewById(R.id.loadmorepanel).setVisibility(View.VISIBLE);
		} else {
			loadMoreView.findViewById(R.id.loadmorepanel).setVisibility(View.GONE);
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Copies each RecentChatItem into a new ChatSessionItem in input order, copying the
	 * last-message fields only when lastMsg is present. An empty input yields an empty list.
	 */
	List<ChatSessionItem> buildConversations(List<RecentChatItem> talks) {
		List<ChatSessionItem> sortList = new  ArrayList<ChatSessionItem>();
		for (RecentChatItem recentChatItem : talks) {
			ChatSessionItem chatItem = new ChatSessionItem();				
			if (!TextUtils.isEmpty(recentChatItem.uid) && recentChatItem.uid.equals(imManager.getCurrentUserId())) {
				chatItem.msgNum = recentChatItem.msgNum;
			} else {
				chatItem.msgNum = recentChatItem.msgNum;
			}
			chatItem.uid = recentChatItem.uid;
			chatItem.status = recentChatItem.status;
			chatItem.nickname = recentChatItem.nickname;
			chatItem.avatarBig = recentChatItem.avatarBig;
			chatItem.utype = recentChatItem.utype;
			chatItem.icons = recentChatItem.icons;
			if (recentChatItem.lastMsg != null) {
				chatItem.getLastMessage().msg = recentChatItem.lastMsg.msg;
				chatItem.getLastMessage().type = recentChatItem.lastMsg.type;
				chatItem.getLastMessage().ctime = recentChatItem.lastMsg.ctime;
				chatItem.getLastMessage().timestamp = recentChatItem.lastMsg.timestamp;
			}

			sortList.add(chatItem);
		}
		return sortList;
	}
	
	@Override
	public void onRefresh() {
		// Trace: with offset 40, timeout becomes 40 and retryCount 0, and cache is cleared so the
		// end-of-list stop no longer applies. loadRecentPage then fetches from offset 0. If a
		// request is already in flight, loadRecentPage returns without sending, though these
		// fields are already reset.
		recentLoadState.cache = false;
		recentLoadState.showError = true;
		recentLoadState.timeout = recentLoadState.retryCount;
		recentLoadState.retryCount = 0;		
		
		loadRecentPage();
	}
	
	/**
	 * Each fragment with an adapter overwrites the shared MessageListAdapter.enabled flag, so the
	 * last one in fragments decides the result. The flag becomes false if that fragment holds uid
	 * and true otherwise, and onResume refreshes when it is true.
	 */
	public static void refreshUnreadFlag(String uid) {
		for (RecentChatFragment fragment : fragments) {
			if (fragment.chatAdapter != null) {
				if (fragment.chatAdapter.hasItem(uid)) {
					MessageListAdapter.enabled = false;				
				} else {
					MessageListAdapter.enabled = true;
				}
			}
		}
	}

	@Override
	public void onClose() {
		
	}	
	
	/**
	 * In every fragment that holds toId, copies the pushed timestamp, text and kind onto the
	 * session's last message, zeroes its unread count and redraws. Fragments without that session
	 * are untouched.
	 */
	public static void applyPushMessage(String toId, ChatItemModel item) {
		for (RecentChatFragment fragment : fragments) {
			if (fragment.chatAdapter != null && fragment.chatAdapter.hasItem(toId)) {
				ChatSessionItem sessionItem =  fragment.chatAdapter.getItemById(toId);
				sessionItem.getLastMessage().timestamp = item.timestamp;
				sessionItem.getLastMessage().msg = item.text;
				sessionItem.getLastMessage().type = item.kind;
				sessionItem.msgNum = 0;

				fragment.chatAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Zeroes the unread count of toId in every fragment that holds it and redraws those adapters.
	 */
	public static void clearUnreadCount(String toId) {
		for (RecentChatFragment fragment : fragments) {
			if (fragment.chatAdapter != null && fragment.chatAdapter.hasItem(toId)) {
				ChatSessionItem sessionItem =  fragment.chatAdapter.getItemById(toId);
				sessionItem.msgNum = 0;
				
				fragment.chatAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * With delete set, the session is removed from every adapter. Otherwise
	 * MessageListAdapter.enabled is set the same way refreshUnreadFlag sets it.
	 */
	public static void applyUnreadState(boolean delete, String uid) {
		for (RecentChatFragment fragment : fragments) {
			if (fragment.chatAdapter != null) {
				if (delete) {
					fragment.chatAdapter.removeItemById(uid);
				} else {
					if (fragment.chatAdapter.hasItem(uid)) {
						MessageListAdapter.enabled = false;				
					} else {
						MessageListAdapter.enabled = true;
					}
				}
			}
		}
	}	
}
