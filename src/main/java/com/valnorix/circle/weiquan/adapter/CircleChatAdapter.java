/*
 * Feeds a list widget with the messages of one circle, drawing each as a chat-style row. The
 * message list in items changes only through the add, insert, prepend, update, remove, flag, clear
 * and replace methods, and all of them except replaceItems call notifyDataSetChanged after a
 * change. getItemViewType sorts each message by msgType into one of seven view types. getView
 * inflates the matching layout for a fresh row, then binds the avatar, nickname, admin crown,
 * relative time, content and click listeners. likeItem and unlikeItem switch the like icon at once
 * and send a CircleApi request, whose callbacks store the request id back into this adapter and
 * update the message.
 */
package com.valnorix.circle.weiquan.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.api.CircleApi;
import com.valnorix.circle.util.AppUtils;
import com.valnorix.circle.util.CenteredDrawable;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.util.ImageUtils3;
import com.valnorix.circle.util.ViewFinder;
import com.valnorix.circle.views.KeepScaleImageView;
import com.valnorix.circle.weiquan.fragment.CircleListFragment;
import com.valnorix.circle.weiquan.model.CircleInfoResponse;
import com.valnorix.circle.weiquan.model.FeedResponse;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class CircleChatAdapter extends BaseAdapter {
    /**
     * Package-private so the request callbacks and click listeners in this package can use it as
     * their Context for toasts, animations and URL routing.
     */
    Activity activity;

    /**
     * Source of the admin id for isCircleOwner; while it or its data is null, no row shows the
     * crown.
     */
    private CircleInfoResponse circleInfo;
    /**
     * One handler shared by all rows. getView attaches it as the long-click listener only when it
     * is non-null and hasNoActions() returns false. It tags the pressed view with its message
     * under R.id.circle_des so the handler can tell rows apart.
     */
    private CircleListFragment.ToolPopupHandler longClickListener;
    private String circleId;
    /**
     * Backing list for all positions. getItemId returns the position, so an item's id shifts
     * whenever something is inserted or prepended before it.
     */
    private List<FeedResponse.FeedMessage> items = new ArrayList<FeedResponse.FeedMessage>();
    /**
     * Latest like and unlike request ids, written by the request callbacks in onRequestId. A value
     * of -1 means no request has been issued yet. Each new unlike cancels the previous unlike id
     * before sending; a new like cancels the previous like id only when it is for the same message.
     */
    long likeRequestId = -1;
    /**
     * msgId of the message behind the most recent like request. It is set before each request and
     * never cleared, so likeItem cancels likeRequestId only when the same message is liked again.
     */
    private long likeRequestMsgId = -1;
    long unlikeRequestId = -1;

    public CircleChatAdapter(Activity activity, CircleListFragment.ToolPopupHandler listener) {
        this.activity = activity;
        this.longClickListener = listener;
    }

    /**
     * Does not call notifyDataSetChanged, so crowns on rows already drawn change only when those
     * rows are bound again.
     */
    public void setCircleInfo(CircleInfoResponse circleInfo, String circleId) {
        this.circleInfo = circleInfo;
        this.circleId = circleId;
    }

    /**
     * Only views bound after this call get the new handler; rows already on screen keep the one
     * they were bound with.
     */
    public void setLongClickListener(CircleListFragment.ToolPopupHandler _listener) {
        this.longClickListener = _listener;
    }

    /**
     * Turns the admin id into a string by concatenation and compares it with the sender's userId;
     * for example adminId 42 becomes "42" and matches userId "42". A null anywhere on the path
     * returns false.
     */
    final boolean isCircleOwner(FeedResponse.FeedMessage item) {
        if (circleInfo != null && circleInfo.data != null && item != null && item.uinfo != null) {
            if (("" + circleInfo.data.adminId).equals(item.uinfo.userId)) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * A null or empty list is ignored without a refresh; otherwise the messages are appended in
     * their given order.
     */
    public void addItems(List<FeedResponse.FeedMessage> _items) {
        if (_items != null && !_items.isEmpty()) {
            items.addAll(_items);
            notifyDataSetChanged();
        }
    }

    /**
     * A null message is ignored; otherwise it goes to the end and the list refreshes.
     */
    public void addItem(FeedResponse.FeedMessage _item) {
        if (_item != null) {
            items.add(_item);
            notifyDataSetChanged();
        }
    }

    /**
     * position must lie between 0 and getCount() inclusive, or List.add throws
     * IndexOutOfBoundsException; a null message is ignored.
     */
    public void insertItem(int position, FeedResponse.FeedMessage _item) {
        if (_item != null) {
            items.add(position, _item);
            notifyDataSetChanged();
        }
    }

    /**
     * Matching uses FeedMessage.equals through contains and indexOf. The first equal entry is
     * replaced in place; otherwise the message is appended through addItem, which also refreshes.
     */
    public void updateItem(FeedResponse.FeedMessage _newItem) {
        if (_newItem != null) {
            if (items.contains(_newItem)) {
                int pos = items.indexOf(_newItem);
                items.set(pos, _newItem);
                notifyDataSetChanged();
            } else {
                addItem(_newItem);
            }
        }
    }

    /**
     * Removes up to two entries: first the entry equal to _item, then the first remaining entry
     * with the same msgId. For example, with two entries of msgId 5 where one equals _item, both
     * go. The break right after the removal stops the for-each loop before its iterator would
     * throw ConcurrentModificationException.
     */
    public void removeItem(FeedResponse.FeedMessage _item) {
        if (_item != null) {
            items.remove(_item);
            for (FeedResponse.FeedMessage _feedMsg : items) {
                if (_feedMsg != null) {
                    if (_item != null && _feedMsg.msgId == _item.msgId) {
                        items.remove(_feedMsg);
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Removes each message whose uinfo.userId equals the argument. Matches are gathered first and
     * removed with removeAll after the loop, because removing inside the for-each would break its
     * iterator. The parameter hides the circleId field, and the list refreshes even when nothing
     * matched.
     */
    public void removeItemsByCircle(String circleId) {
        List<FeedResponse.FeedMessage> _items = new ArrayList<FeedResponse.FeedMessage>();
        for (FeedResponse.FeedMessage _feedMsg : items) {
            if (_feedMsg != null && _feedMsg.uinfo != null) {
                if (!TextUtils.isEmpty(_feedMsg.uinfo.userId)) {
                    if (_feedMsg.uinfo.userId.equals(circleId)) {
                        _items.add(_feedMsg);
                    }
                }
            }
        }

        items.removeAll(_items);
        notifyDataSetChanged();
    }

    /**
     * Sets highlight to 1 or 0 on the first message with that msgId only; the list refreshes even
     * when no message matches.
     */
    public void setItemFlag(long messageId, boolean highlight) {
        for (FeedResponse.FeedMessage _feedMsg : items) {
            if (_feedMsg != null) {
                if (messageId == _feedMsg.msgId) {
                    _feedMsg.highlight = highlight ? 1 : 0;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The new messages go before all existing ones, in their given order. Existing rows shift by
     * the count added; for example, prepending 3 moves the row at position 0 to position 3.
     */
    public void prependItems(List<FeedResponse.FeedMessage> _items) {
        if (_items != null && !_items.isEmpty()) {
            items.addAll(0, _items);
            notifyDataSetChanged();
        }
    }

    /**
     * The given list becomes the adapter's own list, so later changes made through the adapter
     * also show in the caller's list, and the reverse. A null or empty list is ignored, so this
     * cannot empty the adapter. Nothing refreshes until the next notifyDataSetChanged.
     */
    public void replaceItems(ArrayList<FeedResponse.FeedMessage> newItems) {
        if (newItems != null && !newItems.isEmpty()) {
            this.items = newItems;
        }
    }


    /**
     * Must stay one above the highest type from getItemViewType (0 to 6), because the widget keeps
     * one recycle pool per type.
     */
    @Override
    public int getViewTypeCount() {
        return 7;
    }

    /**
     * Type 0 is text from another user (left layout) and type 1 is text whose sender userId equals
     * AppPrefs.getUserId (right layout). Types 2 to 5 are textpic, goods, notice and commonlink,
     * and 6 is anything else. A text message with no uinfo or an empty userId fails the first
     * test, matches no other branch and ends as type 6. For type 6, the message's own msgText is
     * overwritten with the unknown-type string on every call.
     */
    @Override
    public int getItemViewType(int position) {
        FeedResponse.FeedMessage _item = getItemAt(position);
        int ret = 0;
        if ("text".equals(_item.msgType) && _item.uinfo != null && !TextUtils.isEmpty(_item.uinfo.userId)) {
            ret = _item.uinfo.userId.equals(AppPrefs.getUserId(activity)) ? 1 : 0;
        } else if ("textpic".equals(_item.msgType)) {
            ret = 2;
        } else if ("goods".equals(_item.msgType)) {
            ret = 3;
        } else if ("notice".equals(_item.msgType)) {
            ret = 4;
        } else if ("commonlink".equals(_item.msgType)) {
            ret = 5;
        } else {
            _item.msgText = activity.getResources().getString(R.string.circle_unknown_type);
            ret = 6;
        }
        return ret;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public FeedResponse.FeedMessage getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * The position doubles as the id, so ids do not stay the same across inserts or removals.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Loads the drawable and sets its pixel bounds. The paddings give the left and top offset, and
     * the height is heightMS converted from dp, or the intrinsic height when heightMS is -1. The
     * width keeps the intrinsic aspect ratio through integer division. For example, an intrinsic
     * 30 by 20 drawable with heightMS -1, where paddingLeftMS converts to 0 px and paddingTopMS to
     * 2 px, gets bounds (0, 2, 30, 22). The bounds matter because setCompoundDrawables uses them
     * as set.
     */
    private Drawable createIconDrawable(int drawableId, int heightMS, int paddingLeftMS, int paddingTopMS) {
        Drawable leftDrawable = activity.getResources().getDrawable(drawableId);

        int sizeLeft = DensityUtil.dpToPx(activity, paddingLeftMS);
        int sizeTop = DensityUtil.dpToPx(activity, paddingTopMS);
        int sizeHeight = heightMS != -1 ? DensityUtil.dpToPx(activity, heightMS) : leftDrawable.getIntrinsicHeight();
        int sizeWidth = leftDrawable.getIntrinsicWidth() * sizeHeight / leftDrawable.getIntrinsicHeight();
        leftDrawable.setBounds(sizeLeft, sizeTop, sizeWidth + sizeLeft, sizeHeight + sizeTop);

        return leftDrawable;
    }

    /**
     * Recycled views come only from rows of the same type, so convertView already has the layout
     * for itemType; each row's content is then bound from item.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);

        final FeedResponse.FeedMessage item = getItemAt(position);

        // Types 0 and 6 share the left text layout; every type from 0 to 6 has a case, so a fresh
        // row always gets a layout.
        if (convertView == null) {
            switch (itemType) {
            case 0:
            case 6:
                convertView = View.inflate(activity, R.layout.circle_item_text_left_layout, null);
                break;

            case 1:
                convertView = View.inflate(activity, R.layout.circle_item_text_right_layout, null);
                break;

            case 2:
                convertView = View.inflate(activity, R.layout.circle_item_pic_layout, null);
                break;

            case 3:
                convertView = View.inflate(activity, R.layout.circle_item_goods_layout, null);
                break;

            case 4:
                convertView = View.inflate(activity, R.layout.circle_item_notice_layout, null);
                break;

            case 5:
                convertView = View.inflate(activity, R.layout.circle_item_link_layout, null);
                break;
            }
        }

        switch (itemType) {
        // Link row: avatar, name, time, an 80 by 80 dp thumbnail with 4 dp corners, title,
        // description and a content area that opens the link.
        case 5: {
            if (item.uinfo != null) {
                ImageView imchat_icon = ViewFinder.findViewCached(convertView, R.id.imchat_icon);
                imchat_icon.setOnClickListener(new UserAvatarClickListener(this, item));

                if (!TextUtils.isEmpty(item.uinfo.getAvatar())) {
                    ImageView imchat_user_icon = ViewFinder.findViewCached(convertView, R.id.imchat_icon);
                    Transformation transformation = ImageUtils3.createCircleTransformation(activity, false);
                    // Loads the avatar through Picasso with a circle transformation, showing
                    // head_default_big while it loads and on error.
                    Picasso.with(activity).load(item.uinfo.getAvatar()).placeholder(R.drawable.head_default_big).error(R.drawable.head_default_big).transform(transformation)
                            .into(imchat_user_icon);
                }

                if (!TextUtils.isEmpty(item.uinfo.nickname)) {
                    TextView imchat_name = ViewFinder.findViewCached(convertView, R.id.imchat_name);
                    imchat_name.setText(item.uinfo.nickname);
                    if(isCircleOwner(item)){
                        imchat_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.quanzi_ico_crown, 0);
                    }else{
                        // Clearing matters because a recycled view may still show the crown of the
                        // row it was last bound to.
                        imchat_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                }

                if (item.publishTime > 0) {
                    TextView imchatTime = ViewFinder.findViewCached(convertView, R.id.imchat_time);
                    // publishTime is multiplied by 1000 before formatting, so a value of 90 is
                    // passed as 90000.
                    imchatTime.setText(AppUtils.formatRelativeTime(item.publishTime * 1000));
                }

                FeedResponse.CommonLink commonLink = item.multimediaCommonlink;
                if (commonLink != null) {
                    KeepScaleImageView imchatImage = ViewFinder.findViewCached(convertView, R.id.imchat_link_pic);
                    if (!TextUtils.isEmpty(commonLink.pic)) {
                        DensityUtil.setPlaceholder(imchatImage, new CenteredDrawable(activity, R.drawable.default_pic_bg));

                        int cornerRadius = DensityUtil.dpToPx(activity, 4);
                        Transformation transformation = ImageUtils3.createRoundTransformation(true, activity, cornerRadius, false);
                        int width = DensityUtil.dpToPx(activity, 80);
                        int height = DensityUtil.dpToPx(activity, 80);
                        // Picasso's centerCrop needs a target size from resize, so the same width
                        // and height go to both the view and the request.
                        imchatImage.setSize(width,height);
                        imchatImage.setImageBitmap(null);// clear the old image of a reused view
                        Picasso.with(activity).load(commonLink.pic).resize(width, height).transform(transformation)
                                .centerCrop().into(imchatImage);
                    }

                    TextView imchatTitle = ViewFinder.findViewCached(convertView, R.id.imchat_link_title);
                    // The title comes from the message text. Empty text hides the view, so a
                    // recycled row shows no stale title.
                    if (!TextUtils.isEmpty(item.msgText)) {
                        imchatTitle.setText(item.msgText);
                        imchatTitle.setVisibility(View.VISIBLE);
                    } else {
                        imchatTitle.setVisibility(View.GONE);
                    }

                    TextView imchatDes = ViewFinder.findViewCached(convertView, R.id.imchat_link_des);
                    if (!TextUtils.isEmpty(commonLink.desc)) {
                        imchatDes.setVisibility(View.VISIBLE);
                        imchatDes.setText(commonLink.desc);
                    } else {
                        imchatDes.setVisibility(View.GONE);
                    }

                    // A new listener is made on every bind so it refers to this row's link, not
                    // the one the view was last bound to.
                    LinkClickListener listener = new LinkClickListener(this, commonLink);
                    convertView.findViewById(R.id.imchat_link_content).setOnClickListener(listener);
                }
            }
        }
            break;
        // Text rows, including type 6, whose text getItemViewType has replaced.
        case 0:
        case 1:
        case 6: {
            if (item.uinfo != null) {
                ImageView imchatIcon = ViewFinder.findViewCached(convertView, R.id.imchat_icon);
                imchatIcon.setOnClickListener(new ItemClickListener(this, item));

                if (!TextUtils.isEmpty(item.uinfo.getAvatar())) {
                    ImageView imchatUserIcon = ViewFinder.findViewCached(convertView, R.id.imchat_icon);
                    Transformation transformation = ImageUtils3.createCircleTransformation(activity, false);
                    Picasso.with(activity).load(item.uinfo.getAvatar()).placeholder(R.drawable.head_default_big).error(R.drawable.head_default_big).transform(transformation).into(imchatUserIcon);
                }
                if (!TextUtils.isEmpty(item.uinfo.nickname)) {
                    TextView imchatName = (TextView) ViewFinder.findViewCached(convertView, R.id.imchat_name);
                    imchatName.setText(item.uinfo.nickname);
                    if(isCircleOwner(item)){
                        // Type 0 puts the crown after the name; types 1 and 6 put it before.
                        if(itemType == 0){
                            imchatName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.quanzi_ico_crown, 0);
                        }else{
                            imchatName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.quanzi_ico_crown,0,0,0);
                        }
                    }else{
                        imchatName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                }
                if (item.publishTime > 0) {
                    TextView imchatTime = (TextView) ViewFinder.findViewCached(convertView, R.id.imchat_time);
                    imchatTime.setText(AppUtils.formatRelativeTime(item.publishTime * 1000));
                }
                if (!TextUtils.isEmpty(item.msgText)) {
                    TextView imchatText = (TextView) ViewFinder.findViewCached(convertView, R.id.imchat_text);
                    imchatText.setText(item.msgText);
                }

            }
            // Any other extraCount value hides both send-status indicators.
            switch (item.extraCount) {
            case 1:
                // 发送中
                ViewFinder.findViewCached(convertView, R.id.imchat_sendstatusing).setVisibility(View.VISIBLE);
                ViewFinder.findViewCached(convertView, R.id.imchat_sendstatus_failed).setVisibility(View.GONE);
                break;
            case 2:
                // 发送成功
                ViewFinder.findViewCached(convertView, R.id.imchat_sendstatusing).setVisibility(View.GONE);
                ViewFinder.findViewCached(convertView, R.id.imchat_sendstatus_failed).setVisibility(View.GONE);
                break;
            case 3:
                // 发送失败
                ViewFinder.findViewCached(convertView, R.id.imchat_sendstatusing).setVisibility(View.GONE);
                ViewFinder.findViewCached(convertView, R.id.imchat_sendstatus_failed).setVisibility(View.VISIBLE);
                break;
            default:
                ViewFinder.findViewCached(convertView, R.id.imchat_sendstatusing).setVisibility(View.GONE);
                ViewFinder.findViewCached(convertView, R.id.imchat_sendstatus_failed).setVisibility(View.GONE);
                break;
            }

            // The retry view gets its listener on every bind. A view set to GONE above receives no
            // taps, so it acts only while extraCount 3 shows it.
            ViewFinder.findViewCached(convertView, R.id.imchat_sendstatus_failed).setOnClickListener(new MessagePollClickListener(this, item));
            // Type 6 rows get no long-click handler; for the others, the tag lets the shared
            // handler find the pressed message.
            if (itemType != 6 && longClickListener != null && !longClickListener.hasNoActions()) {
                convertView.findViewById(R.id.imchat_text).setOnLongClickListener(longClickListener);
                convertView.findViewById(R.id.imchat_text).setTag(R.id.circle_des, item);
            }

        }
            break;
        // Picture row: only the first image is shown, with a count label when there is more than
        // one.
        case 2: {
            if (item.uinfo != null) {
                ImageView imchatIcon = ViewFinder.findViewCached(convertView, R.id.imchat_icon);
                imchatIcon.setOnClickListener(new UserInfoClickListener(this, item));

                if (!TextUtils.isEmpty(item.uinfo.getAvatar())) {
                    ImageView imchatUserIcon = ViewFinder.findViewCached(convertView, R.id.imchat_icon);
                    Transformation transformation = ImageUtils3.createCircleTransformation(activity, false);
                    Picasso.with(activity).load(item.uinfo.getAvatar()).placeholder(R.drawable.head_default_big).error(R.drawable.head_default_big).transform(transformation).into(imchatUserIcon);
                }
                if (!TextUtils.isEmpty(item.uinfo.nickname)) {
                    TextView imchatName = (TextView) ViewFinder.findViewCached(convertView, R.id.imchat_name);
                    imchatName.setText(item.uinfo.nickname);
                    if (isCircleOwner(item)) {
                        imchatName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.quanzi_ico_crown, 0);
                    } else {
                        imchatName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                }
                if (item.publishTime > 0) {
                    TextView imchatTime = (TextView) ViewFinder.findViewCached(convertView, R.id.imchat_time);
                    imchatTime.setText(AppUtils.formatRelativeTime(item.publishTime * 1000));
                }
                // The text view is hidden when the message has no text, so a recycled row keeps no
                // old text.
                TextView text = (TextView)ViewFinder.findViewCached(convertView, R.id.imchat_text);
                if (!TextUtils.isEmpty(item.msgText)) {
                    text.setText(item.msgText);
                    text.setVisibility(View.VISIBLE);
                }else{
                    text.setVisibility(View.GONE);
                }

                TextView picCountText = (TextView)ViewFinder.findViewCached(convertView,R.id.circle_pic_num);
                if (item.multimediaTextpic != null && !item.multimediaTextpic.isEmpty()) {
                    if(item.multimediaTextpic.size() > 1){
                        picCountText.setVisibility(View.VISIBLE);
                        // For example, 3 images show "3张", while a single image hides the label.
                        picCountText.setText(item.multimediaTextpic.size() + "张");
                    }else{
                        picCountText.setVisibility(View.GONE);
                    }

                    FeedResponse.ImageInfo image = item.multimediaTextpic.get(0);
                        if (!TextUtils.isEmpty(image.picUrl)) {
                            KeepScaleImageView imchatImage = ViewFinder.findViewCached(convertView, R.id.imchat_pic);
                            // The height passed never exceeds the width: 600 by 900 becomes 600 by
                            // 600, while 800 by 400 stays as it is.
                            imchatImage.setSize(image.width, Math.min(image.width, image.height));
                            DensityUtil.setPlaceholder(imchatImage, new CenteredDrawable(activity, R.drawable.default_pic_bg));
                            imchatImage.setImageBitmap(null);// clear the old image of a reused view
                            Picasso.with(activity).load(image.picUrl).into(imchatImage);
                        }
                }else{
                    picCountText.setVisibility(View.GONE);
                }
            }
            TextView likeText = ViewFinder.findViewCached(convertView, R.id.imchat_like_text);
            // -1 keeps the icon's intrinsic height, with offsets of 0 dp left and 1 dp down.
            Drawable likeLeftDrawable = createIconDrawable(R.drawable.group_talk_like, -1, 0, 1);
            likeText.setCompoundDrawables(likeLeftDrawable, null, null, null);
            ImageView likeBack = ViewFinder.findViewCached(convertView, R.id.imchat_like_action);
            // likeStatus 1 shows like3, the icon likeItem sets on a like; any other value shows
            // like2, which unlikeItem sets.
            if (item.likeStatus == 1) {
                likeBack.setImageResource(R.drawable.group_talk_like3);
            } else {
                likeBack.setImageResource(R.drawable.group_talk_like2);
            }
            // One listener instance serves both the text and the picture.
            MessageDetailClickListener likeTextListener = new MessageDetailClickListener(this, item, likeText, likeBack);
            convertView.findViewById(R.id.imchat_text).setOnClickListener(likeTextListener);
            convertView.findViewById(R.id.imchat_pic).setOnClickListener(likeTextListener);

            likeText.setText(String.valueOf(item.countLike));
            likeBack.setOnClickListener(new LikeClickListener(this, item, likeText, likeBack));
            if (longClickListener != null && !longClickListener.hasNoActions()) {
                convertView.findViewById(R.id.imchat_pic).setOnLongClickListener(longClickListener);
                convertView.findViewById(R.id.imchat_pic).setTag(R.id.circle_des, item);
            }
        }
            break;
        // Goods row: image, title, price and buy button, plus like controls. The buy button and
        // the image share one GoodsReleaseClickListener, made only when uinfo is present.
        case 3: {
            if (item.uinfo != null) {
                ImageView imchatIcon = ViewFinder.findViewCached(convertView, R.id.imchat_icon);
                imchatIcon.setOnClickListener(new UserNameClickListener(this, item));

                if (!TextUtils.isEmpty(item.uinfo.getAvatar())) {
                    ImageView imchatUserIcon = ViewFinder.findViewCached(convertView, R.id.imchat_icon);
                    Transformation transformation = ImageUtils3.createCircleTransformation(activity, false);
                    Picasso.with(activity).load(item.uinfo.getAvatar()).placeholder(R.drawable.head_default_big).error(R.drawable.head_default_big).transform(transformation)
                            .into(imchatUserIcon);
                }
                if (!TextUtils.isEmpty(item.uinfo.nickname)) {
                    TextView imchatName = (TextView) ViewFinder.findViewCached(convertView, R.id.imchat_name);
                    imchatName.setText(item.uinfo.nickname);
                    if (isCircleOwner(item)) {
                        imchatName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.quanzi_ico_crown, 0);
                    } else {
                        imchatName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                }
                if (item.publishTime > 0) {
                    TextView imchatTime = (TextView) ViewFinder.findViewCached(convertView, R.id.imchat_time);
                    imchatTime.setText(AppUtils.formatRelativeTime(item.publishTime * 1000));
                }

                FeedResponse.MultimediaGoods goods = item.multimediaGoods;
                if (goods != null) {
                    KeepScaleImageView imchatImage = ViewFinder.findViewCached(convertView, R.id.imchat_goods_pic);
                    if (!TextUtils.isEmpty(goods.goodsImg)) {
                        // As with pictures, the height passed is capped at the image width.
                        imchatImage.setSize(goods.imgWidth, Math.min(goods.imgWidth, goods.imgHeight));
                        DensityUtil.setPlaceholder(imchatImage, new CenteredDrawable(activity, R.drawable.default_pic_bg));
                        imchatImage.setImageBitmap(null);// clear the old image of a reused view
                        Picasso.with(activity).load(goods.goodsImg).into(imchatImage);
                    }

                    // Goods rows use R.id.imchat_text for the goods title.
                    TextView imchatTitle = ViewFinder.findViewCached(convertView, R.id.imchat_text);
                    if (!TextUtils.isEmpty(goods.goodsTitle)) {
                        imchatTitle.setText(goods.goodsTitle);
                        imchatTitle.setVisibility(View.VISIBLE);
                    } else {
                        imchatTitle.setVisibility(View.GONE);
                    }

                    TextView imchatPrice = ViewFinder.findViewCached(convertView, R.id.imchat_goods_price);
                    imchatPrice.setText(goods.goodsPrice);
                }

                GoodsReleaseClickListener listener = new GoodsReleaseClickListener(this, item);
                convertView.findViewById(R.id.imchat_goods_buy).setOnClickListener(listener);
                convertView.findViewById(R.id.imchat_goods_pic).setOnClickListener(listener);
            }
            TextView likeText = ViewFinder.findViewCached(convertView, R.id.imchat_like_text);
            Drawable likeLeftDrawable = createIconDrawable(R.drawable.group_talk_like, -1, 0, 1);
            likeText.setCompoundDrawables(likeLeftDrawable, null, null, null);
            ImageView likeBack = ViewFinder.findViewCached(convertView, R.id.imchat_like_action);
            if (item.likeStatus == 1) {
                likeBack.setImageResource(R.drawable.group_talk_like3);
            } else {
                likeBack.setImageResource(R.drawable.group_talk_like2);
            }
            likeText.setText(String.valueOf(item.countLike));
            // Goods rows use ToggleLikeClickListener where picture rows use LikeClickListener.
            likeBack.setOnClickListener(new ToggleLikeClickListener(this, item, likeText, likeBack));
            if (longClickListener != null && !longClickListener.hasNoActions()) {
                convertView.findViewById(R.id.imchat_goods_pic).setOnLongClickListener(longClickListener);
                convertView.findViewById(R.id.imchat_goods_pic).setTag(R.id.circle_des, item);
            }

        }
            break;
        // Notice rows show only the text: no avatar, like controls or long-click handler.
        case 4: {
            TextView imchatText = ViewFinder.findViewCached(convertView, R.id.imchat_text);
            imchatText.setText(item.msgText);
        }
            break;
        }
        return convertView;
    }

    /**
     * Does nothing when AppPrefs reports no user id. Otherwise it shows the liked icon before the
     * response arrives. LikeRequestCallback stores the new request id in onStart and restores the
     * unliked icon on failure; the count changes only on success.
     */
    final void likeItem(final FeedResponse.FeedMessage item,
            final TextView likeCountView, final ImageView likeIcon) {
        if (AppPrefs.hasUserId(activity)) {
            likeIcon.setImageResource(R.drawable.group_talk_like3);
            // An earlier like request is cancelled only when it was for the same message, so likes
            // on different messages run side by side.
            if (likeRequestMsgId == item.msgId) {
                CircleApi.getInstance().cancelRequest(likeRequestId);
            }
            likeRequestMsgId = item.msgId;
            CircleApi.getInstance().likeMessage(activity, "" + item.msgId, new LikeRequestCallback(this, likeIcon, item, likeCountView));
        }
    }

    /**
     * The same flow as likeItem in reverse, but the previous unlike request is cancelled whatever
     * message it was for. On failure, UnlikeRequestCallback restores the liked icon.
     */
    final void unlikeItem(final FeedResponse.FeedMessage item,
            final TextView likeCountView, final ImageView likeIcon) {
        if (AppPrefs.hasUserId(activity)) {
            likeIcon.setImageResource(R.drawable.group_talk_like2);
            CircleApi.getInstance().cancelRequest(unlikeRequestId);
            CircleApi.getInstance().unlikeMessage(activity, "" + item.msgId, new UnlikeRequestCallback(this, likeIcon, item, likeCountView));
        }
    }
}
