/*
 * Shows the IM contact list as expandable groups, loading the group list and each group's rows
 * through ApiClient. Request state lives in RequestOptions objects, one for the group list and one
 * per group item, whose fields are reused as an in-flight flag (showLoading), a request-blocking
 * flag (cache), a page number (priority) and a next id (retryCount). Every instance registers
 * itself in a static list between onCreate and onDestroy, so refreshAll and refreshAllGroups can
 * reset and reload all of them. Pull-to-refresh and the static refreshes rewind the group state to
 * page 0 before reloading.
 */
package com.valnorix.circle.im.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.valnorix.json.ActivityHelper;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.api.RequestOptions;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.http.RequestHelper.RequestListener;
import com.valnorix.circle.im.activity.ContactDetailActivity;
import com.valnorix.circle.im.activity.ImActivity;
import com.valnorix.circle.im.adapter.ContactListAdapter;
import com.valnorix.circle.im.model.GroupListModel;
import com.valnorix.circle.im.model.ImUserListModel;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.circle.views.RefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ImContactFragment extends BaseFragment implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, RefreshView.RefreshListener {
    /**
     * Holds every fragment between its onCreate and onDestroy; the static refresh methods walk
     * this list.
     */
    private static List<ImContactFragment> instances = new ArrayList();
    ContactListAdapter adapter;
    LoadingView loadingView;
    RequestOptions openGroupState = new RequestOptions("im/open_group");
    RefreshView refreshView;
    private ActivityHelper activityHelper = new ActivityHelper();
    private ExpandableListView listView;

    static void access$3300(ImContactFragment fragment, boolean showError) {
        fragment.loadGroups(showError);
    }

    static void access$3400(ImContactFragment fragment, boolean userClick, GroupListModel.GroupPage.GroupItem item,
            RequestListener listener) {
        fragment.loadMessages(userClick, item, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        this.adapter = new ContactListAdapter(getActivity());
        instances.add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instances.remove(this);
    }

    @Override
    public void onResume() {
        // The adapter is created in onCreate, so it exists here. Only an empty list triggers a
        // load, and setting enabled to true makes loadGroups show the full-screen loading view and
        // install the retry listener.
        if (this.adapter.isEmpty()) {
            this.openGroupState.enabled = true;
            loadGroups(false);
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContactView(inflater);
    }

    @SuppressLint({"InflateParams"})
    View createContactView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_contact_layout, null);
        this.refreshView = (RefreshView) view.findViewById(R.id.refresh);
        this.loadingView = (LoadingView) view.findViewById(R.id.contact_loadingview);
        this.refreshView.setListener(this);
        this.listView = (ExpandableListView) view.findViewById(R.id.listview);
        this.listView.setEmptyView(view.findViewById(R.id.im_empty_layout));
        this.listView.setGroupIndicator(null);
        this.refreshView.setSlidablyView(this.listView);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnChildClickListener(this);
        this.listView.setOnGroupClickListener(this);
        return view;
    }

    void loadMessages(boolean userClick, final GroupListModel.GroupPage.GroupItem item, final RequestListener listener) {
        // Per-group request options are built once and kept on the item. A group api containing
        // open_recentlygroup is rewritten first, so im/open_recentlygroup becomes
        // im/open_recently.
        if (item.extra == null) {
            if (item.api.contains("open_recentlygroup")) {
                item.api = item.api.replace("open_recentlygroup", "open_recently");
            }
            item.extra = new RequestOptions(item.api);
        }
        // showError is overwritten on every call, so it reflects only the latest caller: true for
        // a user click, false from onChildClick.
        item.extra.showError = userClick;
        RequestOptions options = item.extra;
        // No request goes out while one is marked in flight (showLoading), while cache is set, or
        // while getActivity() is null.
        if (options.showLoading || options.cache || getActivity() == null) {
            return;
        }
        // This method never clears the in-flight flag. Until something resets it, every later call
        // for this group returns early.
        options.showLoading = true;
        List<NameValuePair> params = new ArrayList();
        params.add(new BasicNameValuePair("from", AppPrefs.getUserId(getActivity())));
        // limit and count both carry pageSize; page comes from priority, and next_id and offset
        // both carry retryCount.
        params.add(new BasicNameValuePair("limit", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("count", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("page", options.priority + ""));
        params.add(new BasicNameValuePair("next_id", options.retryCount + ""));
        params.add(new BasicNameValuePair("offset", options.retryCount + ""));
        // Unlike loadGroups, this only installs the retry listener and does not show the loading
        // view.
        if (options.enabled) {
            this.loadingView.setOnRetryListener(new ContactRetryListener(this, userClick, item, listener));
        }
        ApiClient.getInstance().request(getActivity(), options.url, params, new ContactDetailCallback(this, options, listener, item));
    }

    void loadGroups(final boolean showError) {
        // Same guard as loadMessages, but on the shared group state. A load already in flight or
        // the blocking flag makes this return, which also swallows a refresh issued mid-request.
        if (this.openGroupState.showLoading || this.openGroupState.cache || getActivity() == null) {
            return;
        }
        this.openGroupState.showLoading = true;
        List<NameValuePair> params = new ArrayList();
        params.add(new BasicNameValuePair("from", AppPrefs.getUserId(getActivity())));
        params.add(new BasicNameValuePair("limit", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("page", this.openGroupState.priority + ""));
        params.add(new BasicNameValuePair("count", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("next_id", this.openGroupState.retryCount + ""));
        if (this.openGroupState.enabled) {
            this.loadingView.showLoading();
            this.loadingView.setOnRetryListener(new ContactRefreshListener(this, showError));
        }
        ApiClient.getInstance().request(getActivity(), this.openGroupState.url, params, new ContactListCallback(this, showError));
    }

    @Override
    public void onRefresh() {
        // Rewinds the group state to the first page: the previous next id is kept in timeout,
        // retryCount and priority go to 0, and enabled false keeps the full-screen loading view
        // hidden. showError true also blocks group toggling in onGroupClick until it is cleared.
        this.openGroupState.enabled = false;
        this.openGroupState.cache = false;
        this.openGroupState.showError = true;
        this.openGroupState.timeout = this.openGroupState.retryCount;
        this.openGroupState.retryCount = 0;
        this.openGroupState.priority = 0;
        // Groups are collapsed before the reload so none stays open on stale rows. resetAndReload
        // below does the same reset without this step.
        for (int i = 0; i < this.adapter.getGroupCount(); i++) {
            this.listView.collapseGroup(i);
        }
        loadGroups(true);
    }

    private void resetAndReload() {
        this.openGroupState.enabled = false;
        this.openGroupState.cache = false;
        this.openGroupState.showError = true;
        this.openGroupState.timeout = this.openGroupState.retryCount;
        this.openGroupState.retryCount = 0;
        this.openGroupState.priority = 0;
        loadGroups(true);
    }

    @Override
    public void onClose() {
    }

    /**
     * Both static refreshes ignore their arguments and reset every registered instance the same
     * way.
     */
    public static void refreshAll(boolean msg, String msgId) {
        for (int i = 0; i < instances.size(); i++) {
            instances.get(i).resetAndReload();
        }
    }

    public static void refreshAllGroups(boolean msg, String msgId) {
        for (int i = 0; i < instances.size(); i++) {
            instances.get(i).resetAndReload();
        }
    }

    @Override
    @SuppressLint({"NewApi"})
    public boolean onGroupClick(ExpandableListView parent, View v, int i, long l) {
        // Toggling happens only when both showError and enabled are false. Returning true in every
        // case consumes the click, so the list never expands a group on its own.
        if (!this.openGroupState.showError && !this.openGroupState.enabled) {
            if (parent.isGroupExpanded(i)) {
                parent.collapseGroup(i);
            } else {
                parent.expandGroup(i, true);
            }
        }
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Child type 1 is a user row that opens a chat. Type 2 runs loadMessages for its group as
        // a non-user click with no listener. Other types do nothing, but the click is still
        // consumed.
        switch (this.adapter.getChildType(groupPosition, childPosition)) {
            case 1:
                openChat(this.adapter.getChildItem(groupPosition, childPosition));
                break;
            case 2:
                loadMessages(false, this.adapter.getGroupItem(groupPosition), null);
                this.adapter.notifyDataSetChanged();
                break;
        }
        return true;
    }

    private void openChat(ImUserListModel.UserItem item) {
        if (item != null) {
            Intent intent;
            if ("public".equals(item.utype)) {
                intent = new Intent(getActivity(), ImActivity.class);
                intent.putExtra("toId", item.userId);
                intent.putExtra("utype", item.utype);
                // Public accounts open the chat screen directly, while everyone else opens the
                // contact detail screen. Both use request code 101.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 101);
                return;
            }
            intent = new Intent(getActivity(), ContactDetailActivity.class);
            intent.putExtra("toId", item.userId);
            intent.putExtra("utype", item.utype);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 101);
        }
    }
}
