/*
 * Manages the user's quick-reply phrases: a list backed by QuickReplyAdapter, an edit/cancel mode
 * toggle, and an input panel used both to add a new reply and to edit an existing one.
 * editFastReply stores the reply being edited in editingReply. The save click reads that field to
 * choose between "im/udr_update" with the reply's id and "im/udr_add" with an empty id. Deleting
 * and saving each show a message on the loading view and hand it to their callback. onStart
 * reloads the adapter and hides the edit title when there is nothing to edit.
 */
package com.valnorix.circle.im.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.im.adapter.QuickReplyAdapter;
import com.valnorix.circle.im.model.ReplyListResponse.ReplyItem;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.CustomButton;
import com.valnorix.circle.views.CustomEditText;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.json.DataHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FastReplyActivity extends BaseActivity implements View.OnClickListener {

    private ListView replyList;
    QuickReplyAdapter adapter;
    private DataHelper dataHelper = new DataHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quickreply);
        initViews();
    }

    private void initViews() {
        replyList = (ListView) findViewById(R.id.im_quickreply_list);
        adapter = new QuickReplyAdapter(this);
        replyList.setAdapter(adapter);
        CustomTextView empty = (CustomTextView) findViewById(R.id.im_empty_title);
        empty.setVisibility(View.VISIBLE);
        empty.setText(R.string.im_quickreply_empty);
        // When the adapter has no rows, the list shows im_empty_layout, whose title was just made
        // visible with the empty-list text.
        replyList.setEmptyView(findViewById(R.id.im_empty_layout));

        findViewById(R.id.fastreply_update).setOnTouchListener(
                new FastReplyTouchListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the list is reloaded each time the screen becomes visible again,
        // not only on creation.
        refreshEmptyState();
    }

    final void refreshEmptyState() {
        // Reloads before counting, so the edit title follows the fresh data: zero rows hide it and
        // any rows show it.
        adapter.reload();
        if (adapter.getCount() == 0) {
            findViewById(R.id.title_edit).setVisibility(View.GONE);
        } else {
            findViewById(R.id.title_edit).setVisibility(View.VISIBLE);
        }
    }
    
    private void updateEditLabel() {
        // An empty list cannot stay in edit mode, so the mode is reset to normal before the label
        // is chosen. Normal mode shows the edit text and edit mode the cancel text.
        if(adapter.getCount()==0){
            adapter.setMode(QuickReplyAdapter.NORMAL_MODE);
        }
        CustomTextView title_edit=(CustomTextView) findViewById(R.id.title_edit);
        if(adapter.getMode()==QuickReplyAdapter.NORMAL_MODE){
            title_edit.setText(R.string.quickreply_edit);
        }else{
            title_edit.setText(R.string.quickreply_cancel);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            onBackPressed();
            break;
        case R.id.title_edit:
            if(adapter.getMode()==QuickReplyAdapter.NORMAL_MODE){
                adapter.setMode(QuickReplyAdapter.EDIT_MODE);
                updateEditLabel();
            }else{
                adapter.setMode(QuickReplyAdapter.NORMAL_MODE);
                updateEditLabel();
            }
            break;
        case R.id.fastreply_add:
            addFastReply();
            break;
        case R.id.fastreply_save:
            CustomEditText editText = (CustomEditText) findViewById(R.id.fastreply_msg);
            // Empty input is ignored. Otherwise a non-null editingReply means its replyId is
            // updated, and null means a new reply is added with an empty id.
            if (!TextUtils.isEmpty(editText.getText().toString())) {

                if (editingReply != null) {
                    saveReply(editingReply.replyId, editText.getText()
                            .toString());
                } else {
                    saveReply("", editText.getText().toString());
                }

            }
            break;

        }
    }

    /**
     * Reply being edited in the input panel, or null while adding; editFastReply sets it and the
     * save click reads it.
     */
    ReplyItem editingReply;

    public void addFastReply() {
        // Clearing editingReply makes the next save an add. The button text set after this call
        // replaces the "确定" text that editFastReply sets.
        editFastReply(null);
        ((Button) findViewById(R.id.fastreply_save)).setText("添加");
    }

    public void editFastReply(ReplyItem item) {
        editingReply = item;
        findViewById(R.id.fastreply_update).setVisibility(View.VISIBLE);
        findViewById(R.id.fastreply_msg).requestFocus();
        // Focus is requested on the message field before showKeyboard, which is given
        // getCurrentFocus() and so targets that field.
        findViewById(R.id.fastreply_msg).requestFocusFromTouch();

        DensityUtil.showKeyboard(
                FastReplyActivity.this, getCurrentFocus());
        ((CustomButton) findViewById(R.id.fastreply_save)).setText("确定");
        CustomEditText replyEdit = (CustomEditText) findViewById(R.id.fastreply_msg);
        if (item != null && !TextUtils.isEmpty(item.content)) {

            replyEdit.setText(item.content);
            // An existing reply fills the field and puts the cursor at its end; null or empty
            // content clears the field.
            replyEdit.setSelection(item.content.length());
        } else {
            replyEdit.setText("");
        }

    }

    /**
     * Sends the reply id to "im/udr_delete"; DeleteMessageCallback receives the item and the
     * loading view showing the deleting message.
     */
    public void deleteQuickReply(ReplyItem item) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("reply_id", item.replyId));

        LoadingView loadingView = (LoadingView) findViewById(R.id.loadingview);

        loadingView.showError("快捷回复删除中...");

        ApiClient.getInstance().request(this, "im/udr_delete", params,
                new DeleteMessageCallback(this, loadingView, item));
    }

    private void saveReply(String replyId, String content) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("reply_id", replyId));
        params.add(new BasicNameValuePair("content", content));
        // The path depends only on whether replyId is empty: "" posts to "im/udr_add" and any id
        // to "im/udr_update". reply_id is sent in both cases.
        String path = "im/udr_add";
        if (!TextUtils.isEmpty(replyId)) {
            path = "im/udr_update";
        }
        LoadingView loadingView = (LoadingView) findViewById(R.id.loadingview);
        loadingView.showError("快捷回复语保存中...");
        ApiClient.getInstance().request(this, path, params,
                new SaveMessageCallback(this, loadingView, content));

    }

}
