/*
 * Shows one circle feed message: the author's avatar and name, publish time, title, text and
 * pictures, plus a like toggle. onCreate reads the id and admin flag, builds a hidden list with a
 * header, and asks CircleApi for the detail. MsgDetailCallback can hand the result to bindDetail
 * through access$3500, which fills the header and the picture list. Like and unlike taps swap the
 * icon at once, cancel an earlier request by id and send the new one. A static LikeStatusListener
 * can be registered from outside and is dropped in onDestroy.
 */
package com.valnorix.circle.weiquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.CircleApi;
import com.valnorix.circle.util.AppUtils;
import com.valnorix.circle.util.ImageUtils3;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.weiquan.adapter.CircleMsgDetailAdapter;
import com.valnorix.circle.weiquan.model.FeedResponse;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CircleMsgDetailActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout refreshLayout;
    private String circleId;
    String requestToken;
    FeedResponse.FeedMessage message;
    ListView detailListView;
    private boolean isAdmin;
    private CircleMsgDetailAdapter detailAdapter;
    private View headerView;
    private ImageView memberHead;
    private CustomTextView memberNameView;
    private TextView publishTimeView;
    private CustomTextView titleView;
    private CustomTextView descriptionView;
    /**
     * Picture list given to detailAdapter; bindDetail appends to it.
     */
    private List<FeedResponse.ImageInfo> items = new ArrayList<FeedResponse.ImageInfo>();
    /**
     * Ids handed to cancelRequest before each new like or unlike request; both start at -1.
     */
    long likeId = -1;
    long unlikeId = -1;
    /**
     * Static, so it is shared by all instances and outlives any single activity; onDestroy sets it
     * to null.
     */
    static LikeStatusListener likeListener;

    // Entry point for the detail callback of this package.
    static void access$3500(CircleMsgDetailActivity activity, FeedResponse.FeedMessage message) {
        activity.bindDetail(message);
    }

    /**
     * Replaces any earlier listener; only one can be registered at a time.
     */
    public static void setLikeStatusChangeListener(LikeStatusListener listener) {
        likeListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_msg_detail_layout);
        Intent intent = getIntent();
        circleId = intent.getStringExtra("circleid");
        isAdmin = intent.getBooleanExtra("isAdmin", false);
        initViews();
        loadDetail(circleId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static field keeps it from holding the registered listener after this
        // screen closes.
        likeListener = null;
    }

    private void initViews() {
        titleView = (CustomTextView) findViewById(R.id.title);
        detailListView = (ListView) findViewById(R.id.msg_detail_listView);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.circle_msg_detail_header, null);
        memberHead = (ImageView) headerView.findViewById(R.id.member_head);
        memberHead.setOnClickListener(this);
        memberNameView = (CustomTextView) headerView.findViewById(R.id.member_name);
        publishTimeView = (TextView) headerView.findViewById(R.id.publish_time);
        descriptionView = (CustomTextView) headerView.findViewById(R.id.msg_description);
        detailAdapter = new CircleMsgDetailAdapter(this, items);
        detailListView.addHeaderView(headerView);
        detailListView.setAdapter(detailAdapter);
        detailListView.setVisibility(View.GONE);
        refreshLayout = (RelativeLayout) findViewById(R.id.data_refresh);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.msg_detail_like:
                // message is set only by bindDetail, so this branch needs a detail to have been
                // bound before the like view is tapped.
                if (message.likeStatus == 1) {
                    unlikeMessage((ImageView) view);
                } else {
                    likeMessage((ImageView) view);
                }
                break;

            // Refresh reloads with the same circleId read in onCreate.
            case R.id.data_refresh:
                loadDetail(circleId);
                break;

            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    private void loadDetail(String circleId) {
        // The progress dialog is shown before the request is sent.
        showValnorixDialog();
        CircleApi.getInstance().getMessageDetail(this, circleId, new MsgDetailCallback(this));
    }

    void bindDetail(FeedResponse.FeedMessage message) {
        this.message = message;
        // The avatar is loaded with Picasso into the header image through the circle
        // transformation, with head_default_big shown while loading and on error.
        Transformation transformation = ImageUtils3.createCircleTransformation(this, false);
        Picasso.with(CircleMsgDetailActivity.this)
                .load(message.uinfo.avatarA)
                .placeholder(R.drawable.head_default_big)
                .error(R.drawable.head_default_big)
                .transform(transformation)
                .into(memberHead);
        memberNameView.setText(message.uinfo.nickname);

        // Pictures are added only for the textpic type; other types leave the list as it was. Each
        // call appends, so binding twice adds the pictures twice.
        if ("textpic".equals(message.msgType)) {
            items.addAll(message.multimediaTextpic);
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(message.publishTime);
        // A zero or negative time leaves the time view unchanged; the value is multiplied by 1000
        // before formatting.
        if (message.publishTime > 0) {

            publishTimeView.setText(AppUtils.formatDateTime(message.publishTime * 1000));
        }

        titleView.setText(message.msgTitle);
        detailAdapter.notifyDataSetChanged();
        // The description view is made visible only when text is present.
        if (!TextUtils.isEmpty(message.msgText)) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(message.msgText);
        }
        ImageView likeView = (ImageView) findViewById(R.id.msg_detail_like);
        // likeStatus 1 shows group_like2 and any other value shows group_like1, the same pair
        // likeMessage and unlikeMessage switch between.
        if (message.likeStatus == 1) {
            likeView.setImageResource(R.drawable.group_like2);
        } else {
            likeView.setImageResource(R.drawable.group_like1);
        }
    }

    private void likeMessage(final ImageView likeView) {
        // Nothing happens without a stored user id. Otherwise the icon changes to group_like2
        // before any reply, an earlier request is cancelled by likeId, and LikeCallback receives
        // the view.
        if (AppPrefs.hasUserId(this)) {
            likeView.setImageResource(R.drawable.group_like2);
            CircleApi.getInstance().cancelRequest(likeId);
            CircleApi.getInstance().likeMessage(this, "" + message.msgId,
                    new LikeCallback(this, likeView));
        }
    }

    /**
     * Mirror of likeMessage: needs a user id, shows group_like1 at once, cancels by unlikeId and
     * passes the view to CircleMsgLikeCallback.
     */
    private void unlikeMessage(final ImageView likeView) {
        if (AppPrefs.hasUserId(this)) {
            likeView.setImageResource(R.drawable.group_like1);
            CircleApi.getInstance().cancelRequest(unlikeId);
            CircleApi.getInstance().unlikeMessage(this, "" + message.msgId,
                    new CircleMsgLikeCallback(this, likeView));
        }
    }


    /**
     * Callback for outside code that registers through setLikeStatusChangeListener to hear about
     * like changes.
     */
    public interface LikeStatusListener {
        void onLiked();

        void onUnliked();
    }
}
