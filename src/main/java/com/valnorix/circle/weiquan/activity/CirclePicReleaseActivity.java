/*
 * Composes a circle post of text and chosen photos and hands it to MessagePoller for publishing.
 * onCreate reads the source tag, bid, title, goods id and order id from the intent or saved state,
 * registers uploadCallback with the shared MessagePoller, and may open the photo picker at once.
 * submit uploads the chosen photos one request at a time, starting at index 0, with
 * CirclePicUploadCallback carrying the index and a results array. The callbacks reach joinPaths
 * and scanMediaFile through the access methods, and scanMediaFile builds a textpic FeedMessage and
 * passes it to MessagePoller.sendMessage.
 */
package com.valnorix.circle.weiquan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.valnorix.json.ActivityHelper;
import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.photo.activity.PhotoChooseActicity;
import com.valnorix.circle.photo.views.PhotoChooseView;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.adapter.GoodsSelectAdapter;
import com.valnorix.circle.weiquan.model.FeedResponse;
import com.valnorix.circle.weiquan.model.GoodsShowInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CirclePicReleaseActivity extends PhotoChooseActicity implements View.OnClickListener {

    private PhotoChooseView photoChooseView;
    private ActivityHelper requestHelper = new ActivityHelper();
    private String title;
    private ListView goodsShowList;
    private GoodsSelectAdapter goodsShowAdapter;
    /**
     * Goods chosen elsewhere, read from the select extra at start and from picker results in
     * onActivityResult.
     */
    private ArrayList<GoodsShowInfo.GoodsShowItem> selectedGoods;
    private String goodsId;
    private EditText contentEdit;
    private String orderId;
    /**
     * onActivityResult handles only results carrying this code.
     */
    private final int requestCode = 100;
    private String bid;
    private ArrayList<String> paths;
    /**
     * Shared singleton; the listener added in onCreate is removed in onDestroy so it does not
     * outlive the activity.
     */
    private MessagePoller publishManager = MessagePoller.getInstance();
    private EmptyPublishListener uploadCallback = new CirclePicReleaseListener(this);

    // Entry points for the upload callbacks of this package.
    static String access$3200(CirclePicReleaseActivity activity, String[] selected) {
        return activity.joinPaths(selected);
    }

    static void access$3300(CirclePicReleaseActivity activity, String urlPath) {
        activity.scanMediaFile(urlPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.release_pic_layout);
        if (getIntent() != null) {
            sourceTag = getIntent().getStringExtra("r");
            bid = getIntent().getStringExtra("bid");
            title = getIntent().getStringExtra("title");
            goodsId = getIntent().getStringExtra("goodsId");
            orderId = getIntent().getStringExtra("orderId");
        }
        publishManager.addListener(uploadCallback);
        // Saved state overrides the intent strings on recreation. An intent "path" list is used
        // only on first creation.
        if (savedInstanceState != null) {
            if (savedInstanceState.getStringArrayList("path") != null) {
                paths = savedInstanceState.getStringArrayList("path");
            }
            bid = savedInstanceState.getString("bid");
            title = savedInstanceState.getString("title");
            goodsId = savedInstanceState.getString("goodsId");
            orderId = savedInstanceState.getString("orderId");
            sourceTag = savedInstanceState.getString("r");
        }
        if (savedInstanceState == null && getIntent() != null && getIntent().getStringArrayListExtra("path") != null) {
            paths = getIntent().getStringArrayListExtra("path");
        }
        // Selected goods always come from the intent, on recreation too, since onSaveInstanceState
        // does not store them.
        if (getIntent().getParcelableArrayListExtra("select") != null) {
            selectedGoods = getIntent().getParcelableArrayListExtra("select");
        }
        // The picker opens at start only when asked and only on first creation, so recreation does
        // not reopen it.
        if (getIntent().getBooleanExtra("showdialog", false) && savedInstanceState == null) {
            showPicPhotoDialog(new ArrayList<String>(), 8);
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the thumbnails each time the screen returns to the front, such as after the
        // photo picker.
        photoChooseView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        publishManager.removeListener(uploadCallback);
    }

    private void initViews() {
        initTitleBar();
        contentEdit = (EditText) findViewById(R.id.edittext_content);
        photoChooseView = (PhotoChooseView) findViewById(R.id.pic_choose);
        // Restored or passed paths prefill the picker grid; a null or empty list leaves it as is.
        if (paths != null && !paths.isEmpty()) {
            photoChooseView.getAdapter().setPaths(paths);
        }
        // Without a goods id the goods list is set up and shown when selections exist; with one
        // the list is hidden and the text box gets the goods-show hint.
        if (TextUtils.isEmpty(goodsId)) {
            goodsShowList = (ListView) findViewById(R.id.goodsshow_list);
            goodsShowAdapter = new GoodsSelectAdapter(this, 2);
            goodsShowList.setAdapter(goodsShowAdapter);
            if (selectedGoods != null && !selectedGoods.isEmpty()) {
                goodsShowList.setVisibility(View.VISIBLE);
                goodsShowAdapter.setGoods(selectedGoods);
            }
        } else {
            findViewById(R.id.goodsshow_list).setVisibility(View.GONE);
            contentEdit.setHint(R.string.goodsshow_hint);
        }
        photoChooseView.setR(sourceTag);
    }

    /**
     * Title bar of release_pic_layout: back and send go to onClick; the title, when the caller
     * passed one, replaces the layout's text.
     */
    private void initTitleBar() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        if (!TextUtils.isEmpty(title)) {
            ((android.widget.TextView) findViewById(R.id.title)).setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_ok:
                submit();
                break;
        }
    }

    private void submit() {
        String content = contentEdit.getText().toString();
        ArrayList<String> list = photoChooseView.getAdapter().getPaths();

        // With a goods id at least one photo is required; otherwise a toast is shown and nothing
        // is sent.
        if (!TextUtils.isEmpty(goodsId) && list.isEmpty()) { //alert select pic
            CustomToast.makeToast(this, R.string.photo_please_choose, 2000).show();
        } else {
            showValnorixDialog();
            if (!list.isEmpty()) {
                // selected and urlArray have one slot per photo, so three photos give arrays of
                // length 3; the upload starts at index 0 with bid as categoryId and an empty tag.
                String[] selected = new String[list.size()];
                list.toArray(selected);
                String[] urlArray = new String[list.size()];
                uploadPic(selected, 0, bid, "", content, urlArray);
            } else {
                // Text only: there is nothing to upload, so the post is queued at once.
                scanMediaFile("");
            }
        }
    }

    final void uploadPic(String[] selected, int upIndex, String categoryId, String tag, String content, String[] urlArray) {
        // Progress text is built from the 1-based index and the total, so upIndex 0 of 3 photos
        // gives 1 and 3.
        String requestTag = String.format(getString(R.string.text_upload_pic_loading), (upIndex + 1), selected.length);
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("r", sourceTag));
        // Uploads the file at selected[upIndex]; the callback gets the index, both arrays and the
        // post data.
        ApiClient.getInstance().request(this, "picture/upload", params,
                new CirclePicUploadCallback(this, urlArray, upIndex, selected, categoryId, tag,
                        content, requestTag), selected[upIndex], true);
    }

    /**
     * Builds the outgoing post with extraCount 1, type textpic, the current text and urlPath in
     * extraText, then queues it with MessagePoller.
     */
    void scanMediaFile(String urlPath) {
        String content = contentEdit.getText().toString();
        FeedResponse.FeedMessage message = new FeedResponse.FeedMessage();
        message.extraCount = 1;
        message.msgType = "textpic";
        message.msgText = content;
        message.extraText = urlPath;
        MessagePoller.getInstance().sendMessage(message);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The same keys are read back in onCreate; the picked paths go under "path" so recreation
        // restores the grid.
        outState.putString("bid", bid);
        outState.putString("title", title);
        outState.putString("goodsId", goodsId);
        outState.putString("orderId", orderId);
        outState.putString("r", sourceTag);
        outState.putStringArrayList("path", photoChooseView.getAdapter().getPaths());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Leaves at once only when there is no text and no photo; otherwise a dialog decides, with
        // CirclePicReleaseExitListener on the positive button and CirclePicReleaseCancelListener
        // on the negative.
        if (TextUtils.isEmpty(contentEdit.getText()) && photoChooseView.getAdapter().getPaths().isEmpty()) {
            super.onBackPressed();
        } else {
            new MessageBoxDialog.MessageBoxBuilder(CirclePicReleaseActivity.this, 2)
                    .setMessage(R.string.poster_msg_abandon, R.style.MessageBoxMessageStyle)
                    .setPositiveButton(R.string.sure, R.style.DoneButtonStyle, R.drawable.btn_positive_bg,
                            new CirclePicReleaseExitListener(this))
                    .setNegativeButton(R.string.cancel, R.style.CancelButtonStyle, R.drawable.btn_negative_bg,
                            new CirclePicReleaseCancelListener(this)).create().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for requestCode 100 are handled; a select list replaces the
        // current goods and rebinds the adapter to the list view.
        if (RESULT_OK == resultCode && this.requestCode == requestCode) {
            if (data.getParcelableArrayListExtra("select") != null) {
                selectedGoods = data.getParcelableArrayListExtra("select");
                goodsShowAdapter.setGoods(selectedGoods);
                goodsShowAdapter.setListView(goodsShowList);
            }
        }
    }

    /**
     * Joins paths with commas and no trailing comma; null gives an empty string. Example: {a, b,
     * c} gives "a,b,c".
     */
    String joinPaths(String[] selected) {
        StringBuilder builder = new StringBuilder();
        if (selected != null) {
            for (int i = 0; i < selected.length; i++) {
                builder.append(selected[i]);
                if (i < selected.length - 1) {
                    builder.append(",");
                }
            }
        }
        return builder.toString();
    }

    @Override
    public void onChoosePhoto(String picPath) {
        // A single pick is appended to the grid.
        photoChooseView.getAdapter().addPath(picPath);
    }

    @Override
    public void onChoosePhoto(String[] picPath) {
        // A multi-pick replaces the grid: old paths are cleared before the new ones are added.
        photoChooseView.getAdapter().clearPaths();
        photoChooseView.getAdapter().addPaths(picPath);
    }

    /**
     * Bitmap results and cancellations leave this screen unchanged.
     */
    @Override
    public void onChoosePhoto(Bitmap photo) {

    }

    @Override
    public void onChoosePhotoCancelled() {

    }
}
