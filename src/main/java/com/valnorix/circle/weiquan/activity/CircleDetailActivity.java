/*
 * Shows one circle's detail screen: it reads the circle id from the launch intent, requests the
 * circle's base info through CircleApi, and fills the header, a two-tab pager (list and hot
 * fragments) and a bottom input bar when bindCircle receives the response. The loaded
 * CircleInfoResponse is kept in circleData and read by selectTab, the notice methods and the click
 * handlers, so those need a successful bind first. Views for the input bar are only looked up
 * inside bindCircle, so hideInputPanel and the emoji or upload panels work only after it has run.
 * Touches over the pager collapse the header through a gesture detector, and multiple system
 * notices rotate in a TextSwitcher that is paused in onStop and resumed in onResume.
 */
package com.valnorix.circle.weiquan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.adapter.FragmentListPagerAdapter;
import com.valnorix.circle.api.CircleApi;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.im.fragment.IMEmojiFragment;
import com.valnorix.circle.photo.activity.PhotoChooseActicity;
import com.valnorix.circle.shop.activity.MyShopActivity;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.util.ImageUtils3;
import com.valnorix.circle.views.CustomEditText;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.HomeTabView;
import com.valnorix.circle.views.KeepScaleImageView;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.circle.views.MyViewPager;
import com.valnorix.circle.weiquan.fragment.CircleHotFragment;
import com.valnorix.circle.weiquan.fragment.CircleListFragment;
import com.valnorix.circle.weiquan.fragment.CircleUploadSelectFragment;
import com.valnorix.circle.weiquan.model.CircleInfoResponse;
import com.valnorix.circle.weiquan.model.FeedResponse;
import com.valnorix.circle.weiquan.model.UserProfile;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class CircleDetailActivity extends PhotoChooseActicity implements View.OnClickListener,IMEmojiFragment.EmojiListener {
	/**
	 * Request code for the shop-creation screen; onActivityResult reloads the circle for it
	 * whatever the result code is.
	 */
	public static final int REQUEST_CREATESHOP = 203;

	List<HomeTabView.HomeTabItem> tabItems = new ArrayList<HomeTabView.HomeTabItem>();
	/**
	 * Tab title providers get this activity, and bindCircle adds them to tabItems only once, in
	 * this order, so tab 0 is the list fragment's tab and tab 1 the hot fragment's.
	 */
	HomeTabView.HomeTabItem firstTab = new ForumTabTitleProvider(this);
	HomeTabView.HomeTabItem secondTab = new BoutiqueTabTitleProvider(this);
	CircleInfoResponse circleData;
	//  底部编辑
	private ImageView emojiButton,moreButton;
	private EditText messageInput;
	private View fragmentContainer;
	/**
	 * Result code 200, not RESULT_OK, is what triggers a reload for this request in
	 * onActivityResult.
	 */
	private final int requestEditCircle=201;
	private final int requestCircleSet=202;
	private CircleListFragment circleListFragment;
	private CircleHotFragment circleHotFragment;
	TextView hotCircleView;
	private MyViewPager viewPager;
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private IMEmojiFragment emojiFragment = new IMEmojiFragment();
	private CircleUploadSelectFragment uploadSelectFragment = new CircleUploadSelectFragment();
	/**
	 * At most one of these two flags is true at a time, because each panel button clears the
	 * other's flag before toggling its own.
	 */
	private boolean emojiPanelShown = false;
	private boolean morePanelShown = false;
	HomeTabView tabBar;

	/**
	 * headerCollapsed makes collapseHeader run its body at most once; headerCollapsible also lets
	 * pager touches reach the gesture detector.
	 */
	private boolean headerCollapsed=false,headerCollapsible=true;

	/**
	 * Holds whether a user id was stored at the last onStop, so onResume can tell that a login
	 * happened while the screen was hidden.
	 */
	private boolean loggedInOnStop=false;

	/**
	 * Pager rectangle captured on ACTION_DOWN, kept until ACTION_UP or ACTION_CANCEL; non-null
	 * means a drag began over the pager.
	 */
	private Rect touchRect;
	/**
	 * Built with the application context, so the listener, not the detector, holds the reference
	 * to this activity.
	 */
	private GestureDetector gestureDetector=new GestureDetector(ValnorixApplication.getInstance(),new CircleDetailScrollListener(this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.valnorix_background)));
		enableFocusCheck();
		setContentView(R.layout.circle_detail_layout);
		if(getIntent()!=null){
			// The circle id comes only from the "circleid" extra; with an empty id no request is
			// made and the screen stays unbound.
			circleId = getIntent().getStringExtra("circleid");
			if (!TextUtils.isEmpty(circleId)) {
				scanMediaFile(circleId);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Because the flag starts false, the first resume of a logged-in user also requests the
		// info, in addition to the request from onCreate; later resumes request it only when a
		// user id appeared since onStop.
		if(AppPrefs.hasUserId(this)&&!loggedInOnStop){
			scanMediaFile(circleId);
			loggedInOnStop=true;
		}
		// The notice rotation is only posted while visible; onStop removes the same runnable so it
		// does not keep cycling in the background.
		if(noticeSwitcher!=null && noticeRunnable != null)
			noticeSwitcher.postDelayed(noticeRunnable, noticeDelay);
	}

	@Override
	protected void onStop() {
		super.onStop();
		loggedInOnStop=AppPrefs.hasUserId(this);
		if(noticeSwitcher!=null && noticeRunnable != null)
			noticeSwitcher.removeCallbacks(noticeRunnable);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	final void collapseHeader(){
		// Pulls the header up by a negative top margin of 195 dp, converted to pixels through
		// DensityUtil, and hides the description and owner views inside it; it is called at the
		// end of every bind and on each panel button press.
		if(headerCollapsible&&!headerCollapsed){
			headerCollapsed=true;
			final View header=findViewById(R.id.header);
			int heightPixels=DensityUtil.dip2px(getApplicationContext(), 195);

			findViewById(R.id.circle_des).setVisibility(View.GONE);
			findViewById(R.id.circle_owner_icon).setVisibility(View.GONE);
			findViewById(R.id.circle_owner_name).setVisibility(View.GONE);
			findViewById(R.id.circle_owner_des).setVisibility(View.GONE);
			ViewGroup.MarginLayoutParams headerPrams=(ViewGroup.MarginLayoutParams) header.getLayoutParams();
			headerPrams.topMargin=-heightPixels;
			header.setLayoutParams(headerPrams);
		}

	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean defaultResult=false;
		try {
			Rect rect=new Rect();
			if(viewPager!=null){
				viewPager.getGlobalVisibleRect(rect);
				if(ev.getAction()==MotionEvent.ACTION_DOWN){
					// Tracking starts only when the down event lands inside the pager's on-screen
					// rectangle.
					if(rect.contains((int)ev.getRawX(), (int)ev.getRawY()))
						touchRect=rect;
				}else if(ev.getAction()==MotionEvent.ACTION_UP||ev.getAction()==MotionEvent.ACTION_CANCEL){
					touchRect=null;
				}
				// While tracking, the event is shifted by the pager's vertical movement since the
				// down event; for example a pager top of 600 px at down and 405 px now gives an
				// offset of -195 px, keeping the gesture's coordinates in step after the header
				// moves.
				if(touchRect!=null){
					// Touches inside the pager close the input panel and feed the detector only
					// when the header can still collapse or the panel is showing.
					if((headerCollapsible||fragmentContainer.isShown())&&rect.contains((int)ev.getRawX(), (int)ev.getRawY())){
						hideInputPanel();
						gestureDetector.onTouchEvent(ev);
					}

					// shift the event by how far the pager moved since the touch started
					ev.offsetLocation(0, rect.top-touchRect.top);
				}
			}
			defaultResult=super.dispatchTouchEvent(ev);
		} catch (Exception e) {}

		return defaultResult;
	}

	/*
	 * 刷新话题未读消息数红点
	 */
	public void updateTabInfo(int count) {
		// Negative counts are ignored, and nothing happens before circleData has loaded.
		if(circleData!=null&&circleData.data!=null&&count>=0){
			circleData.data.highlightNum = count;
			tabBar.updateTabs();
			// Tab index 1 is shaken after the redraw to draw attention to the updated count.
			if(tabBar.getChildAt(1) != null){
				Animation anim = AnimationUtils.loadAnimation(CircleDetailActivity.this, R.anim.checkshake);
				tabBar.getChildAt(1).startAnimation(anim);
			}
		}
	}

	void bindCircle(CircleInfoResponse resp) {
		// Both hot-circle views start hidden on each bind; members get the panel shown again
		// further down.
		findViewById(R.id.circle_hotcicle_panel).setVisibility(View.GONE);
		findViewById(R.id.circle_hotcircle).setVisibility(View.GONE);
		this.registerTouchableView(findViewById(R.id.im_send));
		if(resp != null && resp.data != null){
			circleData = resp;
			if(resp.data.currentUserPowers != null && resp.data.currentUserPowers.canUpdateCircle == 1 && resp.data.newApplyNum > 0)
				findViewById(R.id.circle_newmember_tips).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.circle_newmember_tips).setVisibility(View.GONE);
			fragmentContainer = findViewById(R.id.fragment_container);
			emojiFragment.setCallback(this);
			emojiButton = (ImageView) findViewById(R.id.im_emoji);
			messageInput = (EditText) findViewById(R.id.im_msg);
			hotCircleView = (TextView) findViewById(R.id.circle_hotcircle);
			messageInput.setOnFocusChangeListener(new TitleFocusChangeListener(this));
			messageInput.setOnTouchListener(new TitleTouchListener(this));
			moreButton = (ImageView) findViewById(R.id.im_more);
			tabBar = (HomeTabView) findViewById(R.id.tab_lay);
			viewPager = (MyViewPager) findViewById(R.id.viewpager);


			// Fragments and the adapter are created only on the first successful bind; later
			// binds, such as reloads after edits, only push new data into the existing fragments.
			if(fragments.isEmpty()){
				if (getIntent()!=null) {	
					// The "r" extra becomes sourceTag, which is passed to every fragment and API
					// call that follows.
					this.sourceTag = getIntent().getStringExtra("r");
				}

				circleListFragment = new CircleListFragment();
				circleHotFragment = new CircleHotFragment();

				circleListFragment.setData(circleData, sourceTag);
				circleHotFragment.setCircle(circleId, sourceTag);
				fragments.add(circleListFragment);
				fragments.add(circleHotFragment);
				FragmentListPagerAdapter listPagerAdapter = new FragmentListPagerAdapter(this.getSupportFragmentManager(), fragments);
				listPagerAdapter.updatePreloadWindow(0);
				viewPager.setAdapter(listPagerAdapter);
			}else{
				circleListFragment.setData(circleData, sourceTag);
				circleHotFragment.setCircle(circleId, sourceTag);
			}
			if(this.tabItems.isEmpty()) {
				tabItems.add(firstTab);
				tabItems.add(secondTab);
				tabBar.setTabs(1, tabItems);
			}

			// Non-members land on tab 1 and members on tab 0; paging by swipe is disabled in both
			// cases, so tabs change only through selectTab.
			if(resp.data.memberType <= 0){	//非圈子成员
				viewPager.setCanScroll(false);
				selectTab(1);
			}else{		//圈子成员
				findViewById(R.id.circle_hotcicle_panel).setVisibility(View.VISIBLE);
				loadCircleTopics(circleId, sourceTag);
				updateNoticeTips();
				initSystemNotice();
				viewPager.setCanScroll(false);
				selectTab(0);
			}

			tabBar.setOnIndicatorClick(new TabSelectedListener(this));

			viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
			((TextView) findViewById(R.id.circle_title)).setText(resp.data.name);
			((TextView) findViewById(R.id.circle_des)).setText(resp.data.memberNum+"/"+resp.data.memberMax);
			((TextView) findViewById(R.id.circle_owner_des)).setText(resp.data.description);
			if(resp.data.admin != null){
				((TextView) findViewById(R.id.circle_owner_name)).setText(resp.data.admin.nickname);
				ImageView icon = (ImageView) findViewById(R.id.circle_owner_icon);
				if(!TextUtils.isEmpty(resp.data.admin.getAvatar())){
					Transformation circleTrans = ImageUtils3.createBorderedCircleTransformation(this, false, DensityUtil.dip2px(CircleDetailActivity.this, 1), CircleDetailActivity.this.getResources().getColor(R.color.bordercolor));
					Picasso.with(this).load(resp.data.admin.getAvatar()).placeholder(R.drawable.head_default_big).error(R.drawable.head_default_big).transform(circleTrans).into(icon);
				}
			}

			if(!TextUtils.isEmpty(resp.data.img)){
				KeepScaleImageView bg = (KeepScaleImageView) findViewById(R.id.header_bg);
				Picasso.with(this).load(resp.data.img).into(bg);
			}
			messageInput.addTextChangedListener(new InputTextWatcher(this));
			// Only memberType 1 passes true to the upload options; other member types and
			// non-members pass false.
			if(circleData.data != null && circleData.data.memberType == 1){
				uploadSelectFragment.setOptions(true, circleData.data.currentUserPowers, circleData.data.shopId);
			}else{
				uploadSelectFragment.setOptions(false, circleData.data.currentUserPowers, circleData.data.shopId);
			}
			collapseHeader();
		}
	}

	/**
	 * This needs circleData.data to be set. The owner's nickname is shown at the end only when
	 * an owner is present.
	 */
	final void selectTab(int index) {
		// Tab 1 is open to everyone: non-members get the join button and its tips panel in place
		// of the toolbar, while members get the toolbar panel hidden.
		if(index == 1){
			if(circleData.data.memberType <= 0){
				this.findViewById(R.id.circle_toolbarpanel).setVisibility(View.VISIBLE);
				this.findViewById(R.id.circle_add).setVisibility(View.VISIBLE);
				this.findViewById(R.id.circle_toolbar).setVisibility(View.GONE);
				this.findViewById(R.id.circle_add).setOnClickListener(new AddTipsCloseClickListener(this));
				this.findViewById(R.id.circle_add_tips_panel).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.circle_toolbarpanel).setVisibility(View.GONE);
			}
			hideInputPanel();
		}else{
			// Non-members asking for tab 0 get the circle's noMemberTips toast and the method
			// returns before the pager or tab bar change.
			if(circleData.data.memberType <= 0){
				CustomToast.makeToast(getApplicationContext(), circleData.data.noMemberTips, 2000).show();
				return ;
			}
			findViewById(R.id.circle_toolbarpanel).setVisibility(View.VISIBLE);
			findViewById(R.id.circle_toolbar).setVisibility(View.VISIBLE);
			this.findViewById(R.id.circle_add).setVisibility(View.GONE);
			this.findViewById(R.id.circle_add_tips_panel).setVisibility(View.GONE);
			showInputPanel();
		}
		viewPager.setCurrentItem(index);
		tabBar.setCurrentTab(index);
		TextView view = (TextView) findViewById(R.id.circle_add);
		// An applyStatus of 1 makes the join button unclickable with the waiting text and hides
		// the tips panel, whichever tab was chosen.
		if(circleData.data.applyStatus == 1){
			view.setClickable(false);
			view.setText(R.string.circle_add_waiting);
			this.findViewById(R.id.circle_add_tips_panel).setVisibility(View.GONE);
		}else{
			view.setText(R.string.circle_add);
			view.setClickable(true);
		}
		if(circleData.data.admin != null)
			((TextView) findViewById(R.id.circle_add_tips)).setText(String.format(getString(R.string.circle_add_tips), circleData.data.admin.nickname));
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==200&&requestCode==requestEditCircle){
			scanMediaFile(circleId);
		}else if(resultCode==RESULT_OK&&requestCode==requestCircleSet) {
			scanMediaFile(circleId);
		}else if(resultCode==RESULT_OK&&requestCode==1008){
			hideInputPanel();
		}else if(requestCode == REQUEST_CREATESHOP){
			scanMediaFile(circleId);
		}
	}



	String circleId;
	/**
	 * Sends a join request for the current circle; the callback receives the loading view to
	 * report progress.
	 */
	final void reloadCircle() {
		LoadingView loadingView=(LoadingView) findViewById(R.id.loadingwrap);
		CircleApi.getInstance().joinCircle(this,circleId,new CircleDetailJoinCallback(this,loadingView));
	}
	/**
	 * Registers a retry listener for the same id before requesting the base info, so a failed load
	 * can be retried from the loading view.
	 */
	void scanMediaFile(final String result) {

		LoadingView loadingView=(LoadingView) findViewById(R.id.loadingwrap);

		loadingView.setOnRetryListener(new CircleDetailRetryListener(this,result));
		CircleApi.getInstance().getBaseInfo(this,result,sourceTag,new CircleInfoCallback(this,loadingView));
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open emoji or upload panel and only leaves the screen when no panel
		// is shown.
		if(fragmentContainer != null && fragmentContainer.isShown())
			hideInputPanel();
		else
			super.onBackPressed();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circle_set:
			if (circleData != null && circleData.data != null) {
				Intent intent=new Intent(this,CircleSetActivity.class);
				intent.putExtra("data", circleData.data);
				this.startActivityForResult(intent,requestCircleSet);
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.circle_shop:
			if (circleData != null && circleData.data != null && circleData.data.shopId > 0) {
			}
			break;
		case R.id.im_more:
			// The container fragment is replaced on every press, so the upload panel takes the
			// container's place even if the emoji panel was there.
			collapseHeader();
			emojiPanelShown = false;
			emojiButton.setImageResource(R.drawable.quanzi_ico_biaoqing);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container, uploadSelectFragment);
			transaction.commit();
			// Pressing again closes the panel and brings the keyboard back; otherwise the keyboard
			// is hidden, the panel shown and the button shows the keyboard icon.
			if(morePanelShown){
				morePanelShown = false;
				hideInputPanel();
				DensityUtil.showSoftInput(this, messageInput);

			}else{
				morePanelShown = true;
				DensityUtil.hideSoftInput(this, messageInput);
				showInputPanel();
				moreButton.setImageResource(R.drawable.quanzi_ico_jianpan);
			}
			break;
		case R.id.im_emoji:
			collapseHeader();
			morePanelShown = false;
			moreButton.setImageResource(R.drawable.quanzi_ico_add);
			FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
			transaction1.replace(R.id.fragment_container, this.emojiFragment);
			transaction1.commit();
			if(emojiPanelShown){
				emojiPanelShown = false;
				hideInputPanel();
				DensityUtil.showSoftInput(this, messageInput);
			}else{
				emojiPanelShown = true;
				DensityUtil.hideSoftInput(this, messageInput);
				showInputPanel();
				emojiButton.setImageResource(R.drawable.quanzi_ico_jianpan);
			}
			break;
		case R.id.im_send:
			// Whitespace-only input trims to an empty string and is rejected with the same toast
			// as empty input.
			String message = messageInput.getText().toString();
			if(!TextUtils.isEmpty(message))
				message = message.trim();
			if(TextUtils.isEmpty(message)){	//消息内容为空时不发送
				CustomToast.makeToast(getApplicationContext(), R.string.circle_input_empty, 2000).show();
				return;
			}
			// The outgoing text message carries a sender profile built from the stored nickname,
			// user id and avatar, and is handed to MessagePoller before the input is cleared.
			FeedResponse.FeedMessage messageQueue = new FeedResponse.FeedMessage();
			messageQueue.extraCount = 1;
			messageQueue.msgText = message;
			messageQueue.msgType = "text";
			UserProfile profile = new UserProfile();
			profile.nickname = AppPrefs.getNickname(this);
			profile.userId = AppPrefs.getUserId(this);
			profile.avatarA = AppPrefs.getAvatar(this);
			messageQueue.uinfo = profile;
			MessagePoller.getInstance().sendMessage(messageQueue);
			messageInput.setText("");
			break;
		case R.id.circle_add_tips:
			findViewById(R.id.circle_add_tips_panel).setVisibility(View.GONE);
			break;
		case R.id.circle_hotcircle_bg:
		case R.id.circle_hotcircle:
		case R.id.circle_system_notice_panel:
			// All three targets open MyShopActivity with the whole circle response and the source
			// tag.
			hotCircleView.setVisibility(View.GONE);
			Intent intent=new Intent(this,MyShopActivity.class);
			intent.putExtra("data", circleData);
			intent.putExtra("r", sourceTag);
			startActivity(intent);
			break;
		case R.id.circle_notice_tips:
			showEditNoticeDialog();
			break;
		case R.id.circle_notice_delete:
			showDeleteNoticeDialog();
			break;
		}
	}

	private void showDeleteNoticeDialog() {
		// The positive button's listener receives this activity; the negative button has no
		// listener and only closes the dialog.
		MessageBoxDialog.MessageBoxBuilder builder = new MessageBoxDialog.MessageBoxBuilder(this, 2);
		builder.setTitle(R.string.circle_top_tips_delete, R.style.MessageBoxTitleStyle)
		.setPositiveButton(android.R.string.ok, R.style.DoneButtonStyle, 0, new ClearTopClickListener(this))
		.setNegativeButton(android.R.string.cancel, R.style.CancelButtonStyle, 0, null);
		Dialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * Index into the notices list for the text shown first; the rotation runnable receives this
	 * activity.
	 */
	int noticeIndex = 0;
	/**
	 * Delay in milliseconds between notice changes, used both for the first post and on resume.
	 */
	long noticeDelay = 4000;
	TextSwitcher noticeSwitcher;
	Runnable noticeRunnable;
	private ViewSwitcher.ViewFactory noticeViewFactory;
	private void initSystemNotice() {
		noticeSwitcher = (TextSwitcher) findViewById(R.id.circle_system_notice_tips);
		
		// The factory is installed only once, since a ViewSwitcher accepts at most two child views
		// and setFactory would add more on a rebind.
		if(noticeViewFactory == null){
			noticeViewFactory = new NoticeViewFactory(this);
			noticeSwitcher.setFactory(noticeViewFactory);
		}
		Animation in=AnimationUtils.loadAnimation(this,android.R.anim.fade_in);
		Animation out=AnimationUtils.loadAnimation(this,android.R.anim.fade_out);
		// The fade-in starts halfway through the fade-out, so the two notices overlap for half of
		// the out animation.
		in.setStartOffset(out.getDuration()/2);
		noticeSwitcher.setInAnimation(in);
		noticeSwitcher.setOutAnimation(out);
		if(circleData.data != null && circleData.data.notices != null && !circleData.data.notices.isEmpty()){
			findViewById(R.id.circle_system_notice_panel).setVisibility(View.VISIBLE);
			noticeSwitcher.setCurrentText(circleData.data.notices.get(noticeIndex).content);
			// Only more than one notice starts rotation, with 20 dp side padding; a single notice
			// is shown static with no side padding.
			if(circleData.data.notices.size() > 1){
				noticeSwitcher.removeCallbacks(noticeRunnable);
				noticeRunnable = new NoticeScrollRunnable(this);
				int padding = DensityUtil.dip2px(getApplicationContext(), 20);
				noticeSwitcher.setPadding(padding, noticeSwitcher.getPaddingTop(), padding, noticeSwitcher.getPaddingBottom());
				noticeSwitcher.postDelayed(noticeRunnable, noticeDelay);
			}else{
				noticeSwitcher.removeCallbacks(noticeRunnable);
				noticeRunnable = null;
				noticeSwitcher.setPadding(0, noticeSwitcher.getPaddingTop(), 0, noticeSwitcher.getPaddingBottom());
			}
		}else{
			noticeRunnable = null;
			noticeSwitcher.removeCallbacks(noticeRunnable);
			findViewById(R.id.circle_system_notice_panel).setVisibility(View.GONE);
		}
	}

	final void updateNoticeTips() {
		TextView noticeTips = (TextView) findViewById(R.id.circle_notice_tips);

		// Users with canUpdateCircle of 1 always see the notice panel, with placeholder text when
		// there is no notice, and can tap it to edit; delete is offered only when a notice exists.
		if(circleData.data != null && circleData.data.currentUserPowers != null && circleData.data.currentUserPowers.canUpdateCircle == 1){
			findViewById(R.id.circle_notice_panel).setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(circleData.data.notice)){
				noticeTips.setText(R.string.circle_top_tips_setting);
				findViewById(R.id.circle_notice_delete).setVisibility(View.GONE);
			}else{
				noticeTips.setText(circleData.data.notice);
				findViewById(R.id.circle_notice_delete).setVisibility(View.VISIBLE);
			}
			noticeTips.setClickable(true);
		}else{
			findViewById(R.id.circle_notice_delete).setVisibility(View.GONE);
			// Other users see the panel only when a notice exists, and it is not clickable.
			if(TextUtils.isEmpty(circleData.data.notice)){
				findViewById(R.id.circle_notice_panel).setVisibility(View.GONE);
			}else{
				findViewById(R.id.circle_notice_panel).setVisibility(View.VISIBLE);
				noticeTips.setText(circleData.data.notice);
			}
			noticeTips.setClickable(false);
		}
	}

	private void showEditNoticeDialog() {
		View view = View.inflate(this, R.layout.dialog_custom_edit_layout, null);
		CustomEditText edit = (CustomEditText) view.findViewById(R.id.custom_edit_text);
		edit.setText(circleData.data.notice);
		edit.setMinHeight(DensityUtil.dip2px(this, 40));
		edit.setHint(R.string.circle_top_tips_empty_hint);
		// Notice text is capped at 16 characters, and the cursor is placed after the existing
		// text.
		edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		CharSequence etext = edit.getText();
		if (etext instanceof Spannable) {
			Selection.setSelection((Spannable) etext, etext.length());
		}
		MessageBoxDialog.MessageBoxBuilder builder = new MessageBoxDialog.MessageBoxBuilder(this, 2);
		builder.setTitle(R.string.circle_top_tips_title, R.style.MessageBoxTitleStyle)
		.setCustomView(view)
		.setPositiveButton(android.R.string.ok, R.style.DoneButtonStyle, 0, new EditTopMessageClickListener(this, edit))
		.setNegativeButton(android.R.string.cancel, R.style.CancelButtonStyle, 0, new KeyboardDismissOkListener(this, edit));
		Dialog dialog = builder.create();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// The dialog takes 80 percent of the screen width stored in UrlConfig.screenWidth.
		p.width = (int) (UrlConfig.screenWidth * 0.8f);
		dialog.getWindow().setAttributes(p);
		// Clearing these two window flags lets the dialog's text field take focus and receive the
		// soft keyboard, which is then asked to show.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
		// The cancel listener is attached after show and receives the edit field, as the negative
		// button's listener does.
		dialog.setOnCancelListener(new KeyboardDismissCancelListener(this, edit));
	}

	private void loadCircleTopics(String circleId, String sourceTag){
		// Fetches the circle's topic count; bindCircle calls this only for members.
		CircleApi.getInstance().getCircleTips(this, circleId, sourceTag, new CircleCountCallback(this));
	}

	@Override
	public void onChoosePhoto(String photoPath) {
		// Reuses this activity's launch intent, retargeted to the release screen, so its extras
		// travel along with the single chosen path.
		Intent intent = getIntent();
		intent.setClass(this, CirclePicReleaseActivity.class);
		ArrayList<String> path = new ArrayList<String>();
		path.add(photoPath);
		intent.putStringArrayListExtra("path", path);
		this.startActivityForResult(intent, 1008);
	}

	@Override
	public void onChoosePhoto(String[] photoPaths) {

	}

	@Override
	public void onChoosePhoto(Bitmap bitmap) {

	}


	@Override
	public void onChoosePhotoCancelled() {
	}

	/**
	 * Requires bindCircle to have run, since the buttons and container are only looked up there;
	 * it resets both flags and icons and hides the container.
	 */
	final void hideInputPanel() {
		emojiPanelShown = false;
		morePanelShown = false;
		emojiButton.setImageResource(R.drawable.quanzi_ico_biaoqing);
		moreButton.setImageResource(R.drawable.quanzi_ico_add);
		fragmentContainer.setVisibility(View.GONE);
	}

	private void showInputPanel() {
		// The container is shown only when one of the panel flags was set first, as the panel
		// buttons do before calling this.
		if(emojiPanelShown || morePanelShown){
			fragmentContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onEmojiSelected(String emojiText) {
		// The selected emoji text is appended at the end of the input, not at the cursor.
		messageInput.append(emojiText);
	}

	@Override
	public void onEmojiDeleteed() {
	}
}
