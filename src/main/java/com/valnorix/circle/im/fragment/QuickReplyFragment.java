/*
 * Lists the user's quick replies and hands a tapped reply's text to the listener set by
 * setCallback. The view is built in onCreateView, which also requests replies from im/udr_get with
 * the user id and hands the response to QuickReplyCallback. onStart then reloads the adapter each
 * time the fragment starts, and a settings entry opens FastReplyActivity.
 */
package com.valnorix.circle.im.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valnorix.json.ActivityHelper;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.im.activity.FastReplyActivity;
import com.valnorix.circle.im.adapter.QuickReplyAdapter;
import com.valnorix.circle.views.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QuickReplyFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ReplyListener listener;
    private ListView listView;
    QuickReplyAdapter replyAdapter;
    private ActivityHelper requestHelper = new ActivityHelper();
    private View settingView;

    public void setCallback(ReplyListener callback) {
        this.listener = callback;
    }

    @Override
    @SuppressLint({"InflateParams"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_quickreply_fragment, null);
        this.listView = (ListView) view.findViewById(R.id.im_quickreply_list);
        this.listView.setOnItemClickListener(this);
        CustomTextView emptyView = (CustomTextView) view.findViewById(R.id.im_empty_title);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.im_quickreply_empty);
        this.listView.setEmptyView(view.findViewById(R.id.im_empty_layout));
        this.settingView = view.findViewById(R.id.im_quickreply_setting);
        // The fragment itself is the click listener. onClick below handles the settings id and
        // then passes every click on to BaseFragment.
        this.settingView.setOnClickListener(this);
        // The adapter survives view recreation, so a recreated view keeps the same adapter and
        // only the new list view is bound to it.
        if (this.replyAdapter == null) {
            this.replyAdapter = new QuickReplyAdapter(getActivity());
        }
        this.listView.setAdapter(this.replyAdapter);
        loadQuickReplies(AppPrefs.getUserId(getActivity()));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // replyAdapter is created in onCreateView, which runs before onStart, so it is set by the
        // time this line runs.
        this.replyAdapter.reload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_quickreply_setting:
                startActivity(new Intent(getActivity(), FastReplyActivity.class));
                break;
        }
        super.onClick(v);
    }

    private void loadQuickReplies(String myId) {
        List<NameValuePair> params = new ArrayList();
        params.add(new BasicNameValuePair("from", myId));
        ApiClient.getInstance().request(getActivity(), "im/udr_get", params, new QuickReplyCallback(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Clicks are forwarded only from this list and only when a listener is set; otherwise the
        // tap does nothing.
        if (parent == this.listView && this.listener != null) {
            this.listener.onReplySelected(this.replyAdapter.getReply(pos).content);
        }
    }

    public interface ReplyListener {
        void onReplySelected(String reply);
    }
}
