/*
 * Shows a circle's posts as a chat-style list and handles long-press actions on them. setData
 * takes the circle info and uses it to update the adapter, toggle the notice placeholder and build
 * a ToolPopupHandler from the current user's powers. It also starts MessagePoller for members and
 * stops it for non-members. onCreateView and onResume register a session listener with
 * MessagePoller and an item listener in a static list. onPause removes both and stops polling.
 * Because that list is static, every instance (CircleHotFragment included) shares it.
 * toggleHighlight, removeMessage and blockMember send the requests, and their callbacks receive
 * this fragment.
 */
package com.valnorix.circle.weiquan.fragment;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.api.CircleApi;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.im.views.IMListView;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.circle.weiquan.activity.EmptyPublishListener;
import com.valnorix.circle.weiquan.activity.MessagePoller;
import com.valnorix.circle.weiquan.adapter.CircleChatAdapter;
import com.valnorix.circle.weiquan.model.CircleInfoResponse;
import com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 以聊天方式显示帖子列表
 */
public class CircleListFragment extends BaseFragment
{
    IMListView chatList;

    /**
     * Static, so it is shared by all instances; -1 means no pending position. onResume restores
     * any other value, and onPause resets it.
     */
    static int pendingScrollPos = -1;

    /**
     * One list for every instance, holding listeners that reference fragments. addListener skips
     * null and duplicates, and onPause removes the entry so a paused fragment drops out.
     */
    static List<ItemActionListener> listeners = new ArrayList<ItemActionListener>();

    CircleChatAdapter adapter;

    protected CircleInfoResponse data;

    LoadingView loadingView;
    MessagePoller sessionManager = MessagePoller.getInstance();

    boolean firstLoad = true;

    private View placeholder;

    /**
     * 设置圈子数据并现实
     * @param response
     */
    public void setData(CircleInfoResponse response,String circleId)
    {
        this.title = circleId;

        if (adapter != null)
        {
            // Either order works: if the adapter does not exist yet, onCreateView passes the
            // stored data and title to the new adapter.
            adapter.setCircleInfo(response, circleId);
        }
        this.data = response;

        if (placeholder != null)
        {
            // The placeholder is visible only for a non-empty notices list. onCreateView repeats
            // the same check for data set before the view exists.
            if (this.data != null && this.data.data != null
                    && this.data.data.notices != null
                    && !this.data.data.notices.isEmpty())
            {
                placeholder.setVisibility(View.VISIBLE);
            }
            else
            {
                placeholder.setVisibility(View.GONE);
            }
        }
        if (response != null && response.data!=null && response.data.currentUserPowers!=null)
        {

            // Each power counts only when it equals exactly 1. Example: canCopy=1, canHighlight=0,
            // canDeleteMessage=1, canUpdateCircle=0 enables copy and delete only. The fourth
            // handler flag is always false here, and canUpdateCircle drives the member-removal
            // option.
            boolean showCopy = response.data.currentUserPowers.canCopy == 1;
            boolean showMarkHilite = response.data.currentUserPowers.canHighlight == 1;
            boolean showReportDelete = response.data.currentUserPowers.canDeleteMessage == 1;
            boolean showTopMember = response.data.currentUserPowers.canUpdateCircle == 1;

            // use tool popup controll.
            toolOptions = new ToolPopupHandler(showCopy, showMarkHilite,
                    showReportDelete, false, showTopMember);
            // Without an adapter, the handler is picked up when onCreateView builds the adapter
            // from toolOptions.
            if (adapter != null) {
                adapter.setLongClickListener(toolOptions);
            }

        }

        if(response!=null && response.data!=null)
        {
            // A memberType of zero or below counts as a non-member, and polling is stopped;
            // members poll using the response's circle id and the circleId argument.
            if (response.data.memberType <= 0)
            {
                MessagePoller.getInstance().stop(false);
            }
            else
            {
                MessagePoller.getInstance().start(response.data.id, circleId);
            }
        }

    }
    boolean popupShown = false;
    private ToolPopupHandler toolOptions;

    View itemContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.circle_chat_fragment, null);
        loadingView = (LoadingView) view.findViewById(R.id.loadingwrap);
        chatList = (IMListView) view.findViewById(R.id.chatlist);
        adapter = new CircleChatAdapter(getActivity(),toolOptions);
        adapter.setCircleInfo(data, title);

        // The header row is added before setAdapter, the order older ListView versions require.
        View loadHeader = View.inflate(getActivity(), R.layout.im_chatitem_loadhistory_layout, null);
        chatList.addHeaderView(loadHeader);
        chatList.setAdapter(adapter);
        itemContainer = view.findViewById(R.id.item_container);
        // we set the invisible when there are no notices.
        placeholder = view.findViewById(R.id.placeholder);
        if (placeholder != null)
        {
            if (data != null && data.data != null
                    && data.data.notices != null
                    && !data.data.notices.isEmpty())
            {
                placeholder.setVisibility(View.VISIBLE);
            }
            else
            {
                placeholder.setVisibility(View.GONE);
            }
        }

        chatList.setOnScrollListener(new ListScrollListener(this));

        // These two registrations are undone in onPause and redone in onResume.
        sessionManager.addListener(sessionListener);
        addListener(itemListener);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The view outlives a pause, so the listeners onPause removed come back here.
        if (adapter != null)
        {
            sessionManager.addListener(sessionListener);
            addListener(itemListener);
        }
        if (data != null && data.data != null)
        {
            if (data.data.memberType <= 0)
            {
                MessagePoller.getInstance().stop(false);
            }
            else
            {
                // When polling is not already running, the list is cleared and the loading view
                // shown, so the poller refills the list from empty.
                if (!sessionManager.isPolling()) {
                    if(adapter!=null)
                        adapter.clear();
                    if(loadingView!=null)
                        loadingView.showLoading();
                }
                MessagePoller.getInstance().start(data.data.id, title);
            }
        }
        // Posting defers the restore until the list has been laid out.
        if (pendingScrollPos!=-1 && chatList!=null)
            chatList.post(new RestoreSelectionRunnable(this));

    }

    @Override
    public void onPause()
    {
        super.onPause();
        sessionManager.removeListener(sessionListener);
        sessionManager.stop(false);
        removeListener(itemListener);
        pendingScrollPos = -1;
    }

    public void addListener(ItemActionListener l) {
        // contains relies on equals, so an equal listener is added only once.
        if (l!=null && !listeners.contains(l))
            listeners.add(l);
    }

    public void removeListener(ItemActionListener l) {
        if (l!=null && listeners.contains(l))
            listeners.remove(l);
    }

    private ItemActionListener itemListener = new ListActionForwarder(this);

    private EmptyPublishListener sessionListener = new ListLoadCallback(this);

    void toggleHighlight(final FeedMessage message, String topicId) {

        final LoadingView loadingWrap = (LoadingView) getActivity().findViewById(
                R.id.loadingwrap);
        if (loadingWrap!=null)
            loadingWrap.showNetworkError();

        // checkTop is true when the message is not highlighted (highlight == 0), so the request
        // adds a highlight; otherwise it cancels one.
        boolean checkTop = message.highlight==0;
        CircleApi.getInstance().setHighlight(getActivity(), checkTop, topicId,""+ message.msgId,
                new ShopJoinCallback(this, loadingWrap,message));


    }

    void removeMessage(final FeedMessage message, String topicId) {
        final LoadingView loadingWrap = (LoadingView) getActivity().findViewById(
                R.id.loadingwrap);
        if (loadingWrap!=null)
            loadingWrap.showNetworkError();
        // Deletion is keyed by message.id, while setHighlight uses msgId.
        CircleApi.getInstance().deleteMessage(getActivity(), (topicId+ "").toString(), (message.id+"").toString(),
                new DeleteInfoCallback(this, loadingWrap, message));


    }

    void blockMember(String circleId, String memberId, boolean remove) {
        // An empty circle or member id returns before any request; remove is passed unchanged to
        // both the API and the callback.
        if (TextUtils.isEmpty(circleId) || TextUtils.isEmpty(memberId))
            return ;
        final LoadingView loadingWrap = (LoadingView) getActivity().findViewById(
                R.id.loadingwrap);
        if (loadingWrap!=null)
            loadingWrap.showNetworkError();
        CircleApi.getInstance().blockMember(getActivity(), circleId, memberId, remove,
                new RemoveMemberCallback(this, loadingWrap, circleId, remove, memberId));
    }

    /**
     * Callbacks that fragments in the shared listener list receive when a message is removed,
     * highlighted or updated, or when removal is requested by an id string.
     */
    public interface ItemActionListener {
        void onItemRemoved(FeedMessage item);
        void onItemHighlighted(FeedMessage item);
        void onItemUpdated(FeedMessage item);
        void onItemRemovedById(String id);
    }

    // handle popup menu anywhere
    public class ToolPopupHandler implements View.OnLongClickListener
    {

        private View toolView;
        private ViewGroup toolPanel;
        private TextView copyButton;
        private TextView markButton;
        private TextView deleteButton;
        private TextView top;
        private TextView removeMember;
        PopupWindow popupWindow;
        private View arrowTop;
        private View arrowBottom;

        private boolean canCopy = false;
        private boolean canMark = false;
        private boolean canDelete = false;
        private boolean canTop = false;
        private boolean canRemove = false;
        String  circleId;
        final CircleListFragment listFragment = CircleListFragment.this;

        /**
         * The second flag is stored as canMark and controls the highlight button.
         */
        public ToolPopupHandler(boolean copy, boolean report, boolean delete,
                boolean top, boolean remove)
        {
            canCopy = copy;
            canMark = report;
            canDelete = delete;
            canTop = top;
            canRemove = remove;
            // The circle id comes from saved preferences when the handler is built, so getActivity
            // must be non-null at that point.
            circleId = AppPrefs.getCircleId(getActivity());
        }

        public boolean hasNoActions()
        {
            // True only when all five flags are off; onLongClick then consumes the press without
            // showing anything.
            return !canCopy && !canMark && !canDelete && !canTop && !canRemove;
        }

        @Override
        public boolean onLongClick(View view)
        {
            // Returning true in every early exit consumes the long press, so no click follows it.
            if(hasNoActions())return true;
            FeedMessage feedMessage = null;
            // The message is read from the view's R.id.circle_des tag; a view without a
            // FeedMessage there gets no popup.
            if (view.getTag(R.id.circle_des) instanceof FeedMessage) {
                feedMessage = (FeedMessage) ((view.getTag(R.id.circle_des)));
            }
            if(feedMessage==null)return true;
            Rect anchor = new Rect();
            view.getGlobalVisibleRect(anchor);

            // The popup and its child views are built on the first long press and reused by this
            // handler afterwards.
            if (popupWindow == null)
            {
                toolView = View.inflate(getActivity(), R.layout.circle_tool_layout, null);
                toolPanel = (ViewGroup) toolView
                        .findViewById(R.id.circle_tool_panel);
                copyButton = (TextView)toolView.findViewById(R.id.circle_tool_copy);
                markButton = (TextView)toolView.findViewById(R.id.circle_tool_mark);
                deleteButton = (TextView)toolView
                        .findViewById(R.id.circle_tool_delete);
                top = (TextView)toolView
                        .findViewById(R.id.circle_tool_marktop);
                removeMember = (TextView)toolView
                        .findViewById(R.id.circle_tool_removemember);

                arrowTop = toolView.findViewById(R.id.circle_tool_arrow_top);
                arrowBottom = toolView.findViewById(R.id.circle_tool_arrow_bottom);

                popupWindow = new PopupWindow(toolView,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Setting a background lets the focusable, outside-touchable window be dismissed
                // by a touch outside it.
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);

                popupWindow.setTouchInterceptor(new PopupTouchListener(this));
            }
            // reset visibility
            copyButton
             .setVisibility(View.GONE);
            markButton
            .setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            top.setVisibility(View.GONE);
            removeMember.setVisibility(View.GONE);

            // limit popup window position in content range.

            Rect topRect = new Rect();
            // Each shown view, checked in this order, overwrites topRect, so the last visible one
            // sets the upper limit. Example: with both the header and the notice panel shown, the
            // notice panel's rect is used.
            View topPadding = view.getRootView().findViewById(R.id.header);
            if (topPadding != null && topPadding.isShown()) {
                topPadding.getGlobalVisibleRect(topRect);
            }

            topPadding = view.getRootView().findViewById(R.id.tab_lay);
            if (topPadding != null && topPadding.isShown()) {
                topPadding.getGlobalVisibleRect(topRect);
            }

            topPadding = view.getRootView().findViewById(R.id.circle_notice_panel);
            if (topPadding != null && topPadding.isShown()) {
                topPadding.getGlobalVisibleRect(topRect);
            }

            topPadding = view.getRootView().findViewById(R.id.circle_system_notice_panel);
            if (topPadding != null && topPadding.isShown()) {
                topPadding.getGlobalVisibleRect(topRect);
            }

            // Copy is offered only for "text" messages, and pinning only for "textpic" or "goods"
            // messages.
            if (canCopy && "text".equals(feedMessage.msgType))
            {
                copyButton.setVisibility(View.VISIBLE);
            }
            else
            {
                copyButton
                        .setVisibility(View.GONE);
            }
            if (canMark)
            {
                markButton.setVisibility(View.VISIBLE);
            }
            else
            {
                markButton
                        .setVisibility(View.GONE);
            }
            if (canDelete )
            {
                deleteButton
                        .setVisibility(View.VISIBLE);
            }
            else
            {
                deleteButton
                        .setVisibility(View.GONE);
            }

            if (canTop && ("textpic".equals(feedMessage.msgType) || "goods".equals(feedMessage.msgType)))
            {
                top.setVisibility(View.VISIBLE);
            }
            else
            {
                top.setVisibility(View.GONE);
            }

            // Member removal is offered only when the author has a non-empty userId different from
            // the current user's id.
            if (canRemove && feedMessage!=null
                    && feedMessage.uinfo!=null
                    && !TextUtils.isEmpty(feedMessage.uinfo.userId)
                    && !feedMessage.uinfo.userId.equals(
                            AppPrefs.getUserId(getActivity())))
            {
                removeMember.setVisibility(View.VISIBLE);
            }
            else
            {
                removeMember
                        .setVisibility(View.GONE);
            }

            // Listeners are rebuilt on every press so that each one is bound to the message just
            // pressed.
            copyButton.setOnClickListener(new PopupCopyClickListener(this, feedMessage));
            markButton.setOnClickListener(new PopupActionClickListener(this, feedMessage));
            deleteButton.setOnClickListener(new PopupReportClickListener(this, feedMessage));
            top.setOnClickListener(new PopupDismissClickListener(this));
            removeMember.setOnClickListener(new PopupDeleteClickListener(this, feedMessage));

            // The mark button's label flips between cancel and add, based on whether highlight is
            // 1.
            if (feedMessage.highlight == 1)
            {
                markButton
                        .setText(R.string.circle_tool_highlight_cancel);
            }
            else
            {
                markButton.setText(R.string.circle_tool_highlight_add);
            }

            // 避免设置不正确的线条
            // we need count visible line.
            View lastSeperator = null;
            int  visibleOptions = 0;
            for (int pos=0;pos < toolPanel.getChildCount();pos++)
            {
                View curItem = toolPanel.getChildAt(pos);
                // Separators are tagged "line". Every other child is cast to TextView, so the
                // panel is assumed to hold only those two kinds.
                if ("line".equals(curItem.getTag()))
                {
                    curItem.setVisibility(View.GONE);
                    lastSeperator = curItem;
                }
                else if (((TextView)curItem).getVisibility()==View.VISIBLE)
                {
                    visibleOptions++;
                    // seperator should be set when 2 should.
                    if (visibleOptions>1 && lastSeperator!=null) {
                        lastSeperator.setVisibility(View.VISIBLE);
                    }
                }
            }

            toolView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Centres the popup over the anchor. Example: anchor left 100, right 300, popup width
            // 120 gives x = 100 + (200 - 120) / 2 = 140. The y value places the popup's bottom at
            // the anchor's top.
            int  toolOffsetX = anchor.left + (anchor.right - anchor.left - toolView.getMeasuredWidth())/2;
            int toolOffsetY = anchor.top - toolView.getMeasuredHeight();

            // too low to show
            View activeArrow = arrowBottom;
            arrowTop.setVisibility(View.GONE);
            arrowBottom.setVisibility(View.VISIBLE);

            // The popup would overlap the top bars, so the arrow flips to the top edge.
            if (toolOffsetY<topRect.bottom)
            {
                activeArrow = arrowTop;
                arrowTop.setVisibility(View.VISIBLE);
                arrowBottom.setVisibility(View.GONE);

                // enough room below the top edge: place it near the top, else below the anchor
                int minHeightToShow = DensityUtil.dipToPx(getActivity(), 150);
                // Example: anchor top 50 and bottom 600, topRect.bottom 200, with 150dp = 450px.
                // belowVisible is 400, which is not above 450, so the popup goes below the anchor
                // at y = 600.
                int belowVisible = anchor.bottom - Math.max(anchor.top, topRect.bottom);
                if (belowVisible>minHeightToShow)
                {
                    toolOffsetY = Math.max(anchor.top, topRect.bottom) + DensityUtil.dipToPx(getActivity(), 3);
                }
                else
                {
                    toolOffsetY = anchor.bottom;
                }
            }


            float pointLeft;
            // pointLeft is the x of the anchor's centre measured inside the popup; a popup no
            // wider than the anchor just centres its arrow.
            if(toolView.getMeasuredWidth()>view.getMeasuredWidth()){
                if(toolView.getMeasuredWidth()+  toolOffsetX >= UrlConfig.screenWidth){
                    // dw is the distance from the anchor's centre to the right screen edge.
                    // Counting back from the popup's right end matches the anchor centre when the
                    // popup sits flush with that edge.
                    float  dw= (UrlConfig.screenWidth-anchor.right)+view.getMeasuredWidth()/2f;
                    pointLeft = toolView.getMeasuredWidth()-dw;
                }else{
                    if( toolOffsetX <= 0){
                        pointLeft= anchor.left+view.getMeasuredWidth()/2f;
                    }else{
                        // Example: anchor left 100, width 200, popup x 140 gives pointLeft = 100 +
                        // 100 - 140 = 60.
                        pointLeft = anchor.left+view.getMeasuredWidth()/2f- toolOffsetX ;
                    }
                }
            }else{
                pointLeft = toolView.getMeasuredWidth()/2f;
            }
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams)activeArrow.getLayoutParams();
            // Subtracting half the arrow's width centres the arrow on pointLeft.
            mp.leftMargin = (int) (pointLeft-activeArrow.getMeasuredWidth()/2f);
            activeArrow.setLayoutParams(mp);


            popupWindow.showAtLocation(view.getRootView(), Gravity.LEFT | Gravity.TOP
                    , toolOffsetX, toolOffsetY);
            popupShown =true;

            // 菜单可消失，恢复默认
            popupWindow.setOnDismissListener(new PopupDismissListener(this));

            return true;
        }

    }

}
