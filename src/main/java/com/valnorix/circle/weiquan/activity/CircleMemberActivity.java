/*
 * Shows a circle's member list and, for users allowed to update the circle, an edit toggle used
 * when removing members. onCreate reads the circle id, permission flag, admin id and member count
 * from the intent, builds the list with a 10dp header spacer and a load-more footer, then starts
 * the first load. memberLoadState gates loading so only one member request runs at a time, and
 * removeState does the same for removals. showRemoveDialog offers two options whose listeners
 * receive the member, and access$3500 lets such listeners call removeMember with a removePosts
 * flag.
 */
package com.valnorix.circle.weiquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.CircleApi;
import com.valnorix.circle.api.RequestOptions;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.circle.weiquan.adapter.MemberAdapter;
import com.valnorix.circle.weiquan.dialog.ActionSheetDialog;
import com.valnorix.circle.weiquan.model.MemberListResponse;

import java.util.ArrayList;
import java.util.List;

public class CircleMemberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values passed to the adapter's setEditMode; onClick toggles editMode between these two.
     */
    static final int EDIT_MEMBER = 0;
    static final int EDIT_PROMOTE = 1;
    int memberNum;
    View loadMoreView;
    private View headerSpacer;
    String adminId;
    String extraData;
    private int editMode = EDIT_MEMBER;
    MemberAdapter memberAdapter;
    LoadingView loadingView;
    private ListView memberListView;
    private CustomTextView editButton;
    private CustomTextView titleView;
    /**
     * Gates member loads: while showLoading is true, loadMembers does nothing.
     */
    RequestOptions memberLoadState = new RequestOptions();
    /**
     * Gates removals the same way for removeMember.
     */
    RequestOptions removeState = new RequestOptions();
    /**
     * Backing list handed to memberAdapter in initViews.
     */
    List<MemberListResponse.MemberInfo> members = new ArrayList<MemberListResponse.MemberInfo>();
    private final int pageSize = 40;
    private String circleId;
    private int canUpdateCircle;

    // Entry points for the listener classes of this package.
    static void access$3400(CircleMemberActivity activity, MemberListResponse.MemberInfo info) {
        activity.showRemoveDialog(info);
    }

    static void access$3500(CircleMemberActivity activity, MemberListResponse.MemberInfo info, boolean removePosts) {
        activity.removeMember(info, removePosts);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_member_layout);
        Intent intent = getIntent();
        circleId = intent.getStringExtra("circleId");
        canUpdateCircle = intent.getIntExtra("canUpdateCircle", 0);
        // Concatenation turns the int extra into a string; a missing extra gives "0".
        adminId = "" + intent.getIntExtra("admin_id", 0);
        memberNum = intent.getIntExtra("member_num", 0);
        initViews();
        loadMembers(true);
    }

    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_relative);
        editButton = (CustomTextView) findViewById(R.id.circle_member_edit);
        editButton.setOnClickListener(this);
        titleView = (CustomTextView) findViewById(R.id.title);
        // Only when the flag equals 1 does the edit button appear and the title switch to the
        // manage text; otherwise the layout's defaults stay.
        if (canUpdateCircle == 1) {
            editButton.setVisibility(View.VISIBLE);
            titleView.setText(R.string.circle_info_member_manage);
        }
        memberListView = (ListView) findViewById(R.id.member_listView);
        loadingView.setOnRetryListener(new MemberRefreshCallback(this));
        memberAdapter = new MemberAdapter(this, members, adminId, 4);
        LayoutInflater layoutInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadMoreView = layoutInflater.inflate(R.layout.loadmorelayout, null);
        // A blank LinearLayout 10dp tall gives top spacing above the first member row.
        headerSpacer = new LinearLayout(this);
        float density = getResources().getDisplayMetrics().density;
        headerSpacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(density, 10.0F)));
        // Header and footer are added before setAdapter, which older platform versions require for
        // ListView.
        memberListView.addHeaderView(headerSpacer);
        memberListView.addFooterView(loadMoreView);
        memberListView.setAdapter(memberAdapter);
        memberListView.setOnScrollListener(scrollListener);
        memberAdapter.setItemClickListener(new MemberItemClickListener(this));
    }

    /**
     * A field initializer runs at construction, before onCreate, so the listener already exists
     * when initViews registers it.
     */
    AbsListView.OnScrollListener scrollListener = new MemberScrollListener(this);

    /**
     * Manual loads (onCreate passes true) always restart from a reset state and show the loading
     * view; non-manual loads run only while cache is false. Example: with cache true,
     * loadMembers(false) returns at once, while loadMembers(true) clears cache, sets retryCount to
     * 0 and requests again.
     */
    final void loadMembers(boolean manual) {
        if (!memberLoadState.showLoading) {
            if (manual || !memberLoadState.cache) {
                memberLoadState.showLoading = true;
                // showError mirrors manual, so the reset below happens only on manual loads.
                memberLoadState.showError = manual;
                if (memberLoadState.showError) {
                    memberLoadState.cache = false;
                    memberLoadState.retryCount = 0;
                }
                if (manual) {
                    loadingView.showLoading();
                }
                // Passes 0 and the current retryCount along with pageSize 40; MemberListCallback
                // receives the result.
                CircleApi.getInstance().getMemberList(this, circleId,
                        0, memberLoadState.retryCount, pageSize, new MemberListCallback(this));
            }
        }
    }

    /**
     * Builds a two-option action sheet for the given member; each option's listener is created
     * with this activity and that member.
     */
    void showRemoveDialog(final MemberListResponse.MemberInfo info) {
        ActionSheetDialog dialog = new ActionSheetDialog(
                CircleMemberActivity.this,
                getString(R.string.circle_member_remove_memberonly),
                getString(R.string.circle_member_remove_all));
        dialog.setListeners(new MemberOptionOneListener(this, info), new MemberOptionTwoListener(this, info));
        dialog.show();
    }

    void removeMember(final MemberListResponse.MemberInfo info, boolean removePosts) {
        // Taps are ignored while a removal is pending, so a double tap sends one request.
        if (!removeState.showLoading) {
            removeState.showLoading = true;
            // The progress dialog is shown before the request; MemberDeleteCallback is given the
            // member being removed.
            showValnorixDialog();
            CircleApi.getInstance().blockMember(this, circleId, info.userId,
                    removePosts, new MemberDeleteCallback(this, info));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;

            case R.id.circle_member_edit:
                // Flips between the two modes, pushes the mode to the adapter and swaps the button
                // text; notifyDataSetChanged then redraws every row in the new mode.
                if (editMode == EDIT_MEMBER) {
                    editMode = EDIT_PROMOTE;
                    memberAdapter.setEditMode(editMode);
                    editButton.setText(getResources().getString(R.string.circle_member_edit_finish));
                } else {
                    editMode = EDIT_MEMBER;
                    memberAdapter.setEditMode(editMode);
                    editButton.setText(getResources().getString(R.string.circle_member_edit));
                }
                memberAdapter.notifyDataSetChanged();
                break;
        }
    }
}
