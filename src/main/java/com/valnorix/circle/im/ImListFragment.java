package com.valnorix.circle.im;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.circle.AccountInfo;
import com.valnorix.circle.R;
import com.valnorix.circle.data.ListRequest;
import com.valnorix.circle.data.SubmitState;
import com.valnorix.circle.fragment.FragmentWithTitle;
import com.valnorix.circle.http.HttpRequest;
import com.valnorix.circle.im.ContactListState.ContactItem;
import com.valnorix.circle.im.ImConnectionManager.ImConnectionListener;
import com.valnorix.circle.im.ImData.Entity.Contact;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.circle.views.RefreshView;
import com.valnorix.circle.views.RefreshView.RefreshListener;
import com.valnorix.net.ListResponseHandler;
import com.valnorix.net.Response;
import com.valnorix.net.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Contact list that pages from im/contactlist and also takes whole-list replacements from the
 * manager's sync.
 */
public class ImListFragment extends FragmentWithTitle implements RefreshListener {
	
	/**
	 * Holds every instance from a() until r(), so notifyContactUpdated can reach all of them. An
	 * instance that skips r() stays referenced.
	 */
	private static List<ImListFragment> fragments = new ArrayList<ImListFragment>();
	
	private ResponseHandler apiClient = new ResponseHandler();
	RefreshView refreshView;
	public ListView listView;

	SubmitState contactListRequest = new SubmitState("im/contactlist");
	private SubmitState unsubscribeRequest = new SubmitState("im/unsubscribe");
	boolean loadingFlag = false;
	View footerView, headerView;
	ContactListState contactState;
	ContactAdapter contactAdapter;
	ImConnectionManager imManager;
	ProgressDialog progressDialog;
	ContactListState.ContactItem selectedContact;
	
	
	/**
	 * Only onMessageSent and onContactsLoaded do anything. The other callbacks are required by the
	 * interface.
	 */
	private ImConnectionListener connectionListener = new ImConnectionListener() {
		
		@Override
		public void refreshMessages(List<ImMessage> messages) {
			
		}
		
		@Override
		public void onUnreadChanged(int unreadCount) {
			
		}
		
		@Override
		public void updateStatus(int status, String st1,String st2) {
			
		}
		
		@Override
		public void showErrorDialog(boolean isClosing, String error, String message) {
			
		}
		
		@Override
		public void onMessageStatus(int statusCode, ImMessage msg) {
			
			
		}
		
		@Override
		public void onMessageSent(ImMessage msg) {
			contactAdapter.updateLastMessage(msg);
			
		}
		
		@Override
		public void onHistoryLoaded(List<ImMessage> msglist, String error) {
			
		}
		
		@Override
		public void onContactsLoaded(List<Contact> syncContacts) {
			if (syncContacts != null) {
				if (contactState == null) {
					contactState = new ContactListState();
				}
				// A sync replaces the whole list and also creates contactState, which openChat
				// requires.
				contactState.contacts = buildContacts(syncContacts);
				contactAdapter.setContacts(contactState.contacts);
			}
			
		}
		
		@Override
		public void appendMessage(ImMessage message) {
			
		}
		
		@Override
		public void addMessages(List<ImMessage> msglist) {
			
		}

		@Override
		public void onPeerChanged(ImData.Entity.Peer peerInfo) {
			
		}
		
		@Override
		public void onConnectionState(int state) {
			
		}
	};

	private List<ContactItem> buildContacts(List<Contact> syncContacts) {
		List<ContactItem> syncList = new ArrayList<ContactItem>();
		// contactVisible is set when an im_contacts panel exists but is hidden. Hosts without that
		// panel keep server unread counts for every contact.
		boolean contactVisible = false;
		if (getActivity().findViewById(R.id.im_contacts) != null && !getActivity().findViewById(R.id.im_contacts).isShown()) {
			contactVisible = true;
		}
		for (Contact contact : syncContacts) {
			ContactItem item = new ContactItem();
			// The open chat counts as read while the contacts panel is hidden
			if (!TextUtils.isEmpty(contact.id) && contact.id.equals(imManager.getCurrentPeer())) {
				if (contactVisible) {
					item.unreadCount = 0;
				}
				else {
					item.unreadCount = contact.unreadCount;
				}
			}
			else {
				item.unreadCount = contact.unreadCount;
			}
			item.id = contact.id;
			item.name = contact.name;
			item.avatar = contact.avatar;
			item.time = contact.time;
			if (contact.lastMessage != null) {
				item.lastMessage = contact.lastMessage.text;
				item.lastTime = contact.lastMessage.time;
				item.lastSender = contact.lastMessage.sender;
				// Image messages show the im_pic string instead of their text.
				if ("img".equals(contact.lastMessage.type)) {
					item.lastMessage = a(R.string.im_pic);
				}
			}
			
			syncList.add(item);
		}
		return syncList;
	}
	
	View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
			// menuInfo can be null. The menu is built only for contact rows, and only those rows
			// set selectedContact.
			AdapterContextMenuInfo binfo = (AdapterContextMenuInfo)menuInfo; 
			if (binfo != null) {
				Object object = listView.getAdapter().getItem(binfo.position);
				if (object instanceof ContactListState.ContactItem) {
					menu.add(0, 2, 0, R.string.menu_circle_chat);
					menu.add(0, 1, 0, R.string.menu_circle_delete);
					
					selectedContact = (ContactListState.ContactItem)object;
				}
				
			}
			
		}
	};
	
	AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// This is cleared first so a long press on a header or footer row cannot leave an
			// older contact selected for the menu.
			selectedContact = null;
			Object object = parent.getAdapter().getItem(position);
			if (object instanceof ContactListState.ContactItem) {
				return view.showContextMenu();
			}
			return false;
		}
	};

	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object item = parent.getAdapter().getItem(position);
			if (item instanceof ContactItem) {
				final ContactListState.ContactItem chatItem = (ContactListState.ContactItem) item;
				openChat(chatItem);
				return;
			}
		}
	};
	
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView v, int newState) {
			// Loads the next page when scrolling stops with the last row showing. That count
			// includes the header and footer, so the footer coming into view is enough. Clearing
			// refreshing makes the page append instead of replace.
			if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isAlive()
					&& listView.getLastVisiblePosition() == v.getCount() - 1
					&& !contactListRequest.loading && !contactListRequest.noMore) {
				contactListRequest.refreshing = false;
				updateFooter(true);
				loadContacts();
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
	
	@Override
    public void a(Bundle savedInstanceState){
        c(true);
        fragments.add(this);
        super.a(savedInstanceState);
        // ImWapActivity hosts never touch the manager, and imManager stays null there. r() below
        // applies the same check.
        if (!(getActivity() instanceof ImWapActivity)) {
	        imManager = ImConnectionManager.getInstance();
			imManager.addListener(connectionListener);
        }
    }
	
    @Override
    public void r(){
		super.r();
		fragments.remove(this);
		if (!(getActivity() instanceof ImWapActivity)) {
			imManager.removeListener(connectionListener);
			// Lifts any suspension this list's host may have set on the shared manager.
			imManager.setSuspended(false);
        }
	}
	
	/**
	 * Static, so a chat screen can clear a peer's unread mark in every live list.
	 */
	public static void notifyContactUpdated(String peerId) {
		for(ImListFragment fragment : fragments) {
			fragment.contactAdapter.markRead(peerId);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = createView(inflater, new LoadingView.LoadingClickListener() {
			
			@Override
			public void dataLoadError() {
				loadContacts();
			}
		});
		a(false);
        return v;
	}
	
	@Override
	protected int getTitleResId() {
		return R.string.text_item_im;
	}

	@Override
	protected void createContent(LayoutInflater inflater, ViewGroup container) {
		View v = inflater.inflate(R.layout.message_center_view_layout, container);

		refreshView = (RefreshView) v.findViewById(R.id.refresh);
		refreshView.setListener(this);
		listView = (ListView) v.findViewById(R.id.listview);
		footerView = inflater.inflate(R.layout.getmore_footer, null);
		headerView = inflater.inflate(R.layout.color_headview, null);
		headerView.setVisibility(View.GONE);
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		listView.setOnScrollListener(scrollListener);
		a(listView);
		listView.setOnCreateContextMenuListener(contextMenuListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		listView.setOnItemClickListener(itemClickListener);
		listView.setTag("im");
		// The top byte 0x00 is alpha, so this selector is fully transparent. 0xffffff is white
		// only at alpha 0.
		ColorDrawable sage = new ColorDrawable(0xffffff);  
        listView.setSelector(sage);
        contactAdapter = new ContactAdapter(getActivity());
        listView.setAdapter(contactAdapter);
	}
	
	private void openChat(ContactItem chatItem) {
		// The unread mark is cleared before opening, even if contactState is not yet set and
		// nothing opens.
		if (chatItem.unreadCount > 0) {
			notifyContactUpdated(chatItem.id);
		}
		// The chat opens only once a sync has filled contactState.
		if (contactState != null && contactState.contacts != null) {
			Intent imIntent = new Intent(getActivity(), ImActivity.class);

			imIntent.putExtra("toId", chatItem.id);
			imIntent.putExtra("utype", chatItem.userType);

			imIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 101 is matched in onActivityResult. A RESULT_OK there triggers a
			// refresh.
			getActivity().startActivityForResult(imIntent, 101);
		}
	}

	@Override
    public boolean b(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
            	if (selectedContact != null) {
            		// This dialog is cancelable. The request callback dismisses it whether or not
            		// the fragment is still alive.
            		progressDialog =  ProgressDialog.show(getActivity(), "", "删除中。。。", false, true);
            		removeContact(AccountInfo.getUserId(getActivity()), selectedContact.id);
            	}
            	break;
            	
            case 2:
            	if (selectedContact != null) {
            		openChat(selectedContact);
            	}
            	break;
            	
            default:
                return super.b(item);
        }
        return true;
    }

	private void removeContact(String from, String to) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("from", from));
		params.add(new BasicNameValuePair("to", to));
		params.add(new BasicNameValuePair("source", "mobbiz"));
		
		HttpRequest.request(getActivity(), params, unsubscribeRequest.url, "GET", new ResponseHandler<Void>() {
			@Override
			public void onComplete(Response<Void> response) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// The dialog is dismissed before this check so it cannot outlive the fragment.
				if (!isAlive()) {
					return;
				}
				// On success, the list reloads from offset 0 so the removed contact disappears.
				if (response.isSuccess() && response.code == 200) {
					refreshView.startRefreshing();
					onRefresh();
				}
				
			}
		});
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
    public void d_() {
		super.d_();
		if(contactAdapter.getCount()==0){
			loadContacts();
		}
		else if (!imManager.isContactsLoaded()) {
			onRefresh();
		}
		if (!(getActivity() instanceof ImWapActivity)) {
			if (!loadingFlag) {
				imManager.syncContacts();
            }
		}
	}

	@Override
	public void a() {
		if(contactAdapter.getCount()==0){
			loadContacts();
		}
		super.a();
	}
	
	final void loadContacts() {
		// At most one page request runs at a time, and none runs after the last page or once
		// detached.
		if (contactListRequest.loading || contactListRequest.noMore || getActivity() == null) {
			return;
		}
		contactListRequest.loading = true;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("from", AccountInfo.getUserId(getActivity())));
		params.add(new BasicNameValuePair("offset", String.valueOf(contactListRequest.offset)));
		params.add(new BasicNameValuePair("source", "mobbiz"));
		params.add(new BasicNameValuePair("limit", String.valueOf(pageSize)));

		ListRequest.getInstance().load(getActivity(),
				contactListRequest.url, params, new ListResponseHandler<Void, Contact>() {
			@Override
			public void onComplete(List<Contact> contacts,
					Response<Void> response) {
				// Flags are reset before the isAlive check, so a detached fragment never leaves
				// loading stuck at true.
				loadingFlag = false;
				contactListRequest.loading = false;
				refreshView.stopRefreshing();
				if (!isAlive()) {
					return;
				}
				if (contacts != null) {
					if (contactListRequest.refreshing) {
						contactAdapter.setContacts(buildContacts(contacts));
					} else {
						contactAdapter.appendContacts(buildContacts(contacts));
					}
					// Worked example: with a pageSize of 20, a full page moves offset from 40 to
					// 60. A page of 7 moves it to 47 and ends paging below.
					contactListRequest.offset += contacts.size();
				}
				// A null result also ends paging, until onRefresh clears noMore.
				if (contacts == null || contacts.size() < pageSize) {
					contactListRequest.noMore = true;
				}
				if (contacts != null && contactListRequest.refreshing && contacts.size() > 0) {
					listView.setSelection(0);
				}
				contactListRequest.refreshing = false;
				updateFooter(false);
			}
		});
	}
	
	private void updateFooter(boolean loading) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (loading) {
			footerView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
			footerView.findViewById(R.id.nomore).setVisibility(View.GONE);
		}
		else {
			footerView.findViewById(R.id.loading).setVisibility(View.GONE);
			footerView.findViewById(R.id.nomore).setVisibility(View.GONE);
			// The "no more" text shows only when the list is empty, not after the last page of a
			// non-empty list.
			if (contactAdapter.getCount() == 0) {
				footerView.findViewById(R.id.nomore).setVisibility(View.VISIBLE);
				((TextView) footerView.findViewById(R.id.nomore)).setText(getResources().getString(R.string.text_im_nomore));
			}
		}
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                	refreshView.startRefreshing();
                    onRefresh();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	public void onRefresh() {
		// Restarts paging from offset 0 and keeps the old offset in lastOffset. refreshing makes
		// the next result replace the list instead of appending.
		contactListRequest.noMore = false;
		contactListRequest.refreshing = true;
		contactListRequest.lastOffset = contactListRequest.offset;
		contactListRequest.offset = 0;
		updateFooter(true);
		loadContacts();
	}
	
}
