/*
 * Shows contact groups in an expandable list. Each group row shows the group's name and total.
 * Under it come user rows, one placeholder row for an empty group, or a trailing load-more row.
 * getChildrenCount and getChildType apply the same two tests, users present and extra.cache, so
 * they agree on which position is load-more. setGroups replaces the list, and addGroups merges
 * pages by equality and by name. isAnyGroupLoading reads each group's extra.showLoading, the same
 * flag that shows the spinner in a load-more row.
 */
package com.valnorix.circle.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.valnorix.circle.R;
import com.valnorix.circle.im.model.GroupListModel.GroupPage.GroupItem;
import com.valnorix.circle.im.model.ImUserListModel.ImageInfo;
import com.valnorix.circle.im.model.ImUserListModel.UserItem;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.util.ImageUtils3;
import com.valnorix.circle.util.ViewFinder;
import com.valnorix.circle.views.CustomTextView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list of contact groups. A group's children are its users plus one trailing load-more
 * row while extra.cache is false. A group with null or empty users shows one placeholder row
 * instead.
 */
public class ContactListAdapter extends BaseExpandableListAdapter {
    /**
     * setGroups stores the caller's list object itself, so addGroups later changes that same list.
     */
    private List<GroupItem> groups = new ArrayList<GroupItem>();
    private Context context;
    /**
     * Three child types match the values 0 (placeholder), 1 (user) and 2 (load-more) returned by
     * getChildType.
     */
    private int childTypeCount = 3;
    public ContactListAdapter(Context context){
        this.context = context;
    }

    /**
     * Returns false for no groups. Once a group reports loading, the || short-circuits and the
     * later groups' flags are not read.
     */
    public boolean isAnyGroupLoading() {
        boolean isLoading = false;
        for (int i = 0; i < getGroupCount(); i++) {
            isLoading = isLoading || getGroupItem(i).extra.showLoading;
        }
        return isLoading;
    }

    /**
     * A null list is ignored and the current groups stay.
     */
    public void setGroups(List<GroupItem> groups) {
        if (groups != null) {
            this.groups = groups;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends a page of groups. Every group of a page reports the same list, so a group already
     * shown is skipped, and a reloaded group (same name) takes the place of the old one.
     */
    public void addGroups(List<GroupItem> groups) {
        if (groups != null) {
            for (GroupItem group : groups) {
                // contains relies on GroupItem's equals, so an equal group is skipped even if its
                // contents differ.
                if (this.groups.contains(group)) {
                    continue;
                }
                int index = -1;
                // The loop does not stop at the first match, so when several groups share a name,
                // the last one is replaced.
                for (int i = 0; i < this.groups.size(); i++) {
                    if (TextUtils.equals(this.groups.get(i).name, group.name)) {
                        index = i;
                    }
                }
                if (index >= 0) {
                    this.groups.set(index, group);
                } else {
                    this.groups.add(group);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * childPosition indexes users directly, so it is valid only for user rows.
     */
    public UserItem getChildItem(int groupPosition, int childPosition) {
        return getGroupItem(groupPosition).users.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        int type = getChildType(groupPosition, childPosition);

        if (type == 0) {
            if (view == null) {
                view = View.inflate(context, R.layout.contact_empty_item, null);
            }
        }else if (type == 2) {
            if (view == null) {
                view = View.inflate(context, R.layout.contact_loadmore_item, null);
            }
            // The load-more spinner follows the group's extra.showLoading on every bind.
            if (getGroupItem(groupPosition).extra.showLoading) {
                view.findViewById(R.id.loadmore_progress).setVisibility(View.VISIBLE);
            }else {
                view.findViewById(R.id.loadmore_progress).setVisibility(View.GONE);
            }
        }else {
            if (type == 1) {
                if (view == null) {
                    view = View.inflate(context, R.layout.contact_item, null);
                }
            }
            UserItem usr = getChildItem(groupPosition, childPosition);
            ImageView headIcon = ViewFinder.findViewCached(view, R.id.head_icon);
            CustomTextView username = ViewFinder.findViewCached(view, R.id.username);
            // The default head is set first, so a recycled view does not show the previous user's
            // avatar while the new one loads.
            headIcon.setImageResource(R.drawable.head_default_big);
            if (!TextUtils.isEmpty(usr.avatar)) {
                usr.status = 1;
                switch (usr.status){
                    case 0:
                        Transformation verifyTransform = ImageUtils3.createCircleTransformation(context, true);
                        Picasso.with(context).load(usr.avatar).placeholder(R.drawable.head_default_big).error(R.drawable.head_default_big).transform(verifyTransform).into(headIcon);
                        break;
                    case 1:
                        Transformation vipTransform = ImageUtils3.createCircleTransformation(context, false);
                        Picasso.with(context).load(usr.avatar).placeholder(R.drawable.head_default_big).error(R.drawable.head_default_big).transform(vipTransform).into(headIcon);
                        break;
                    case 2:
                        Transformation verifyTransform1 = ImageUtils3.createCircleTransformation(context, false);
                        Picasso.with(context).load(usr.avatar).placeholder(R.drawable.head_default_big).error(R.drawable.head_default_big).transform(verifyTransform1).into(headIcon);
                        break;
                    default:
                        Transformation inGroupTransform = ImageUtils3.createCircleTransformation(context, false);
                        Picasso.with(context).load(usr.avatar).placeholder(R.drawable.head_default_big).error(R.drawable.head_default_big).transform(inGroupTransform).into(headIcon);
                        break;
                }
            }else {
                // Without an avatar url, the default head drawable is loaded through a circle
                // transformation.
                Transformation inGroupTransform = ImageUtils3.createCircleTransformation(context, false);
                Picasso.with(context).load(R.drawable.head_default_big).transform(inGroupTransform).into(headIcon);
            }

            if (!TextUtils.isEmpty(usr.nickname)) {
                username.setText(usr.nickname);
            }

            ImageView stars =  ViewFinder.findViewCached(view, R.id.star);
            ImageView blacks = ViewFinder.findViewCached(view, R.id.blacker);

            // A starred user never shows the blacklist mark. That mark shows only when star is 0
            // and inBlack is 1.
            stars.setVisibility(usr.star == 1 ? View.VISIBLE : View.GONE);
            if (usr.star == 0) {
                blacks.setVisibility(usr.inBlack == 1 ? View.VISIBLE : View.GONE);
            } else {
                blacks.setVisibility(View.GONE);
            }

            //当前group中最后一个
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                // The divider is hidden on the group's last child. When cache is false that
                // position is the load-more row, so every user row keeps its divider.
                ViewFinder.findViewCached(view, R.id.line).setVisibility(View.GONE);
            } else {
                ViewFinder.findViewCached(view, R.id.line).setVisibility(View.VISIBLE);
            }

            if (usr.icons != null && usr.icons.size() > 0) {
                ImageInfo labelInfo = usr.icons.get(0);
                if (!TextUtils.isEmpty(labelInfo.imgUrl)) {
                    ImageView labelView = ViewFinder.findViewCached(view, R.id.labelicon);
                    labelView.setVisibility(View.VISIBLE);
                    // The label is 16dp high and its width is scaled by integer arithmetic. A
                    // 48×24 image with 16dp equal to 32px gets a width of 48 * 32 / 24 = 64.
                    int height = DensityUtil.dpToPx(context, 16);
                    int width = labelInfo.imgWidth * height / labelInfo.imgHeight;
                    Picasso.with(context).load(labelInfo.imgUrl).resize(width, height).into(labelView);

                } else {
                    ViewFinder.findViewCached(view, R.id.labelicon).setVisibility(View.GONE);
                }
            } else {
                ViewFinder.findViewCached(view, R.id.labelicon).setVisibility(View.GONE);

            }


        }
        return view;
    }

    @Override
    public int getChildTypeCount() {
        return childTypeCount;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Load-more is only ever the last position, and only for a group that has users and whose
        // extra.cache is false.
        if (getGroupItem(groupPosition).users != null && !getGroupItem(groupPosition).users.isEmpty()) {
            // A group with users returns 1 for every row except the last, which returns 2 only
            // when cache is false.
            GroupItem group = getGroupItem(groupPosition);
            if (childPosition == getChildrenCount(groupPosition) - 1 && !group.extra.cache) {
                //显示“加载更多”
                return 2;
            }
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With 5 users and cache false there are 6 rows. With 5 users and cache true there are 5.
        // With no users there is 1 placeholder row.
        if (getGroupItem(groupPosition).users != null && !getGroupItem(groupPosition).users.isEmpty()) {
            int size = getGroupItem(groupPosition).users.size();
            if (!getGroupItem(groupPosition).extra.cache) {
                //展示“加载更多”
                size++;
            }
            return size;
        } else {
            return 1;
        }
    }

    public GroupItem getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupItem groupItem = getGroupItem(groupPosition);
        // A new group view is inflated on every call, and the convert view is not reused.
        View groupview = View.inflate(context, R.layout.group_item, null);

        ImageView arrow = ViewFinder.findViewCached(groupview, R.id.group_arrow);
        if (isExpanded) {
            arrow.setImageResource(R.drawable.arrow_down);
        } else {
            arrow.setImageResource(R.drawable.arrow_right);
        }
        if (groupItem != null) {
            CustomTextView groupname = ViewFinder.findViewCached(groupview, R.id.group_name);
            groupname.setText(groupItem.name);

            CustomTextView countTxt = ViewFinder.findViewCached(groupview, R.id.group_count);
            // The total is converted to text before it is set, since setText with a bare int would
            // be read as a resource id.
            countTxt.setText("" + groupItem.total);
        }
        return groupview;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
