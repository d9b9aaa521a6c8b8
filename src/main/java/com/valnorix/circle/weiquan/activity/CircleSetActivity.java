/*
 * Shows a circle's settings screen, built from the CircleInfo passed under the "data" extra, and
 * lets the user change it. onCreate reads the member type and the current user's update power,
 * binds the views, fills them in updateViews, then fetches the member avatars. Clicks open
 * editors, web pages, the cover picker or the quit dialog. Their results come back through
 * onActivityResult, which patches the local CircleInfo or fetches it again and reports RESULT_OK
 * to the caller. Quitting, push toggling and cover updates each use their own RequestOptions flag
 * so that requests of the same kind never overlap.
 */
package com.valnorix.circle.weiquan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.api.CircleApi;
import com.valnorix.circle.api.RequestOptions;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.photo.activity.PhotoChooseActicity;
import com.valnorix.circle.shop.activity.ShopDescriptionActivity;
import com.valnorix.circle.views.AlignTextView;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.weiquan.dialog.ActionSheetDialog;
import com.valnorix.circle.weiquan.model.CircleInfoResponse.CircleInfo;
import com.valnorix.json.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CircleSetActivity extends PhotoChooseActicity implements View.OnClickListener {
	/**
	 * Comes from the launching intent and is changed in place when an edit returns, so later reads
	 * see the edited name and description.
	 */
	CircleInfo circleInfo;

	private CustomTextView backButton;

	private CustomTextView circleNameView;

	private AlignTextView introductionView;

	private CustomTextView memberTitleView;

	private CustomTextView memberNumView;

	CheckBox msgCheckBox;

	private CustomTextView newApplyNumView;

	private RelativeLayout newMemberLayout;

	private RelativeLayout quitLayout;

	private RelativeLayout descriptionLayout;

	private ImageView introductionArrow;

	private ImageView titleArrow;

	private CustomTextView titleView;

	private View coverLine;

	private View newMemberLine;

	private RelativeLayout coverLayout;

	private RelativeLayout goodsOrderLayout;

	LinearLayout memberHeadLayout;

	private RelativeLayout openShopLayout;

	/**
	 * Copied from circleInfo.memberType in onCreate; updateViews treats 1, 2 or 3, and any other
	 * value as three separate layouts.
	 */
	private int circleType;

	/**
	 * Copied from currentUserPowers.canUpdateCircle; 1 unlocks the admin rows and the name and
	 * description editors, and it stays 0 when the powers object is absent.
	 */
	private int userRole;
	String memberListToken;// "r" of the last circle_member/get_list reply

	private final String shareUrlPrefix = "http://circle.shop.example/circle/share/?circle_id=";

	private final String strategyUrl = "http://m.shop.example/circle/success2";

	private RelativeLayout strategyLayout;

	private CircleApi circleManager;

	/**
	 * The name editor is started with the literal 0 and the description editor with 1, which equal
	 * these codes, so onActivityResult can tell them apart.
	 */
	private final int requestNameEdit = 0;

	private final int requestDescriptionEdit = 1;

	private final int requestMemberManage = 2;

	private final int requestNewMember = 3;

	private final int requestOpenShop = 4;

	private ActivityHelper requestHelper = new ActivityHelper();

	@Override
	public void onChoosePhoto(String[] photoAddress) {

	}

	/**
	 * Only the single-path callback acts: the chosen picture's local path is uploaded.
	 */
	@Override
	public void onChoosePhoto(String photoAddress) {
		uploadPicture(photoAddress);
	}

	@Override
	public void onChoosePhoto(Bitmap photo) {
	}

	@Override
	public void onChoosePhotoCancelled() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_set_layout);
		circleManager = CircleApi.getInstance();
		// This may be null, but updateViews and loadCircleInfo read its fields directly, so the
		// intent must carry a CircleInfo under "data".
		circleInfo = (CircleInfo) getIntent().getSerializableExtra("data");
		if (circleInfo != null) {
			circleType = circleInfo.memberType;
			if (circleInfo.currentUserPowers != null) {
				userRole = circleInfo.currentUserPowers.canUpdateCircle;
			}
		}
		// Views must be bound before updateViews writes into them, and the avatar fetch runs after
		// the first fill.
		initViews();
		updateViews();
		loadCircleInfo();
	}

	private void initViews() {
		backButton = (CustomTextView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		circleNameView = (CustomTextView) findViewById(R.id.circle_name);
		newApplyNumView = (CustomTextView) findViewById(R.id.new_apply_num);
		titleArrow = (ImageView) findViewById(R.id.circle_title_arrow);
		introductionView = (AlignTextView) findViewById(R.id.circle_introduction);
		memberTitleView = (CustomTextView) findViewById(R.id.circle_member_title);
		memberNumView = (CustomTextView) findViewById(R.id.circle_member_num);
		quitLayout = (RelativeLayout) findViewById(R.id.circle_quit_layout);
		quitLayout.setOnClickListener(this);
		introductionArrow = (ImageView) findViewById(R.id.circle_introduction_arrow);
		msgCheckBox = (CheckBox) findViewById(R.id.circle_msg_checkBox);
		newMemberLayout = (RelativeLayout) findViewById(R.id.circle_new_member_layout);
		coverLayout = (RelativeLayout) findViewById(R.id.circle_cover_layout);
		openShopLayout = (RelativeLayout) findViewById(R.id.circle_open_shop);
		goodsOrderLayout = (RelativeLayout) findViewById(R.id.circle_goods_order);
		newMemberLine = findViewById(R.id.new_member_line);
		coverLine = findViewById(R.id.cover_line);
		titleView = (CustomTextView) findViewById(R.id.title);
		msgCheckBox.setOnClickListener(new CircleSetAlterPushListener(this));
		descriptionLayout = (RelativeLayout) findViewById(R.id.circle_description_layout);
		descriptionLayout.setOnClickListener(this);
		memberHeadLayout = (LinearLayout) findViewById(R.id.member_head_layout);
		strategyLayout = (RelativeLayout) findViewById(R.id.circle_strategy);
	}

	/**
	 * Reads the role and type from the fields captured in onCreate, not from circleInfo, so
	 * changing them later also means updating userRole and circleType.
	 */
	final void updateViews() {
		circleNameView.setText(circleInfo.name);
		introductionView.setText(circleInfo.description);
		// The member count is followed by a fixed unit character; for example, 12 is shown as
		// "12人".
		memberNumView.setText(circleInfo.memberNum + "人");
		// Admins get the edit arrows, the new-member row, the cover row and the admin title;
		// everyone else only gets a different member-row title.
		if (userRole == 1) {
			introductionArrow.setVisibility(View.VISIBLE);
			titleArrow.setVisibility(View.VISIBLE);
			newMemberLine.setVisibility(View.VISIBLE);
			newMemberLayout.setVisibility(View.VISIBLE);
			coverLine.setVisibility(View.VISIBLE);
			coverLayout.setVisibility(View.VISIBLE);
			titleView.setText(R.string.circle_admin_title);
		} else {
			memberTitleView.setText(R.string.circle_info_member);
		}
		// Type 1 shows the strategy row and hides quit; types 2 and 3 show quit and hide
		// open-shop.
		if (circleType == 1) {
			strategyLayout.setVisibility(View.VISIBLE);
			quitLayout.setVisibility(View.GONE);
			if (circleInfo.showMdEntrance == 1) {
			}

		} else if (circleType == 2 || circleType == 3) {
			quitLayout.setVisibility(View.VISIBLE);
			openShopLayout.setVisibility(View.GONE);
		} else {
			// Any other type hides both the quit row and the push message row.
			quitLayout.setVisibility(View.GONE);
			findViewById(R.id.circle_msg_layout).setVisibility(View.GONE);
		}
		// Any nonzero push status shows as checked.
		if (circleInfo.pushStatus == 0) {
			msgCheckBox.setChecked(false);
		} else {
			msgCheckBox.setChecked(true);
		}

		int newApplyNum = circleInfo.newApplyNum;
		// For example, 3 pending applications for a user whose canUpdateCircle is 1 shows "3"; a
		// count of 0, or a user without that power, hides the badge.
		if (circleInfo.currentUserPowers != null
				&& circleInfo.currentUserPowers.canUpdateCircle == 1 && newApplyNum > 0) {
			newApplyNumView.setVisibility(View.VISIBLE);
			newApplyNumView.setText("" + newApplyNum);
		} else {
			newApplyNumView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.circle_cover_layout:
			// Two-choice sheet, with one listener for the camera and one for the album; the picked
			// path comes back through onChoosePhoto.
			ActionSheetDialog cameraDialog = new ActionSheetDialog(
					CircleSetActivity.this,
					getString(R.string.circle_photograph),
					getString(R.string.text_chooce_from_album));
			cameraDialog.setListeners(new CircleSetCameraPickListener(this),
					new CircleSetPhotoPickListener(this));
			cameraDialog.show();
			break;
		case R.id.circle_name_layout:
			// Non-admins tap this row with no effect.
			if (userRole != 1) {
				return;
			}
			Intent intent = new Intent(CircleSetActivity.this,
					ShopDescriptionActivity.class);
			intent.putExtra("circleId", circleInfo.id);
			intent.putExtra("description", circleInfo.name);
			// The editor is shared: type 0 edits the name and type 1 the description, and both
			// return the new text under the "description" extra.
			intent.putExtra("type", 0);
			startActivityForResult(intent, 0);
			break;
		case R.id.circle_description_layout:
			if (userRole != 1) {
				return;
			}
			Intent intentDescription = new Intent(CircleSetActivity.this,
					ShopDescriptionActivity.class);
			intentDescription.putExtra("circleId", circleInfo.id);
			intentDescription.putExtra("description", circleInfo.description);
			intentDescription.putExtra("type", 1);
			startActivityForResult(intentDescription, 1);
			break;
		case R.id.circle_invite_friend:
			Intent intentInvite = new Intent(CircleSetActivity.this,
					WebActivity.class);
			// The share page URL is the fixed prefix followed by the circle id.
			intentInvite.putExtra("uri", shareUrlPrefix + circleInfo.id);
			startActivity(intentInvite);
			break;
		case R.id.circle_new_member_layout:
			Intent intentNewMember = new Intent(CircleSetActivity.this,
					CircleNewMemberListActivity.class);
			intentNewMember.putExtra("circleid", circleInfo.id);
			startActivityForResult(intentNewMember, requestNewMember);
			break;
		case R.id.circle_member_manage_layout:
			Intent intentManage = new Intent(CircleSetActivity.this,
					CircleMemberActivity.class);
			intentManage.putExtra("circleId", circleInfo.id);

			// The member screen gets the same update power this screen uses for its admin layout.
			intentManage.putExtra("canUpdateCircle", userRole);
			intentManage.putExtra("admin_id", circleInfo.adminId);
			intentManage.putExtra("member_num", circleInfo.memberNum);
			startActivityForResult(intentManage, requestMemberManage);
			break;
		case R.id.circle_goods_order:
			Intent intentGoods = new Intent(CircleSetActivity.this,
					WebActivity.class);
			String accessToken = AppPrefs
					.getAccessToken(ValnorixApplication.getInstance());
			String url = "https://mfx.shop.example/?access_token=";
			if (!TextUtils.isEmpty(UrlConfig.currentHost)) {
				url = UrlConfig.currentHost + "?access_token=";
			}
			intentGoods.putExtra("uri", url + accessToken);
			startActivity(intentGoods);
			break;
		case R.id.circle_open_shop:
			Intent intentShop = new Intent(CircleSetActivity.this,
					WebActivity.class);
			intentShop.putExtra("uri",
					"http://mapp.shop.example/circle/create_shop");
			// Started for a result so that the base info is refreshed on return, whatever the
			// result code.
			startActivityForResult(intentShop, requestOpenShop);
			break;
		case R.id.circle_strategy:
			Intent intentStartegy = new Intent(CircleSetActivity.this,
					WebActivity.class);
			intentStartegy.putExtra("uri", strategyUrl);
			startActivity(intentStartegy);
			break;
		case R.id.circle_quit_layout:
			// Confirmation dialog whose positive button goes through CircleSetConfirmListener and
			// whose negative button goes through CircleSetDismissListener.
			new MessageBoxDialog.MessageBoxBuilder(this, 2)
					.setMessage(R.string.circle_is_quit_circle,
							R.style.MessageBoxMessageStyle)
					.setPositiveButton(R.string.sure,
							R.style.DoneButtonStyle,
							R.drawable.btn_positive_bg,
							new CircleSetConfirmListener(this))
					.setNegativeButton(R.string.cancel,
							R.style.CancelButtonStyle,
							R.drawable.btn_negative_bg,
							new CircleSetDismissListener(this)).create()
					.show();
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// For name and description edits, only RESULT_OK is applied; the returned text updates
		// both circleInfo and the view, and RESULT_OK is passed on so the caller refreshes.
		if (requestCode == requestNameEdit && resultCode == RESULT_OK) {
			circleInfo.name = intent.getStringExtra("description");
			circleNameView.setText(circleInfo.name);
			setResult(RESULT_OK);
		} else if (requestCode == requestDescriptionEdit
				&& resultCode == RESULT_OK) {
			circleInfo.description = intent.getStringExtra("description");
			introductionView.setText(circleInfo.description);
			introductionView.requestLayout();
			setResult(RESULT_OK);
		} else if (requestCode == requestMemberManage && resultCode == RESULT_OK) {
			// After member management, the base info and the avatar row are both fetched again.
			scanMediaFile(circleInfo.id);
			loadCircleInfo();
			setResult(RESULT_OK);
		} else if (requestCode == requestNewMember) {
			scanMediaFile(circleInfo.id);
			loadCircleInfo();
			setResult(RESULT_OK);
		} else if (requestCode == requestOpenShop) {
			scanMediaFile(circleInfo.id);
			setResult(RESULT_OK);
		}
	}

	/**
	 * Requests the circle's base info, tagged with sourceTag; the reply goes to
	 * CircleSetInfoCallback.
	 */
	private void scanMediaFile(String circleId) {
		CircleApi.getInstance().getBaseInfo(CircleSetActivity.this, circleId,
				sourceTag, new CircleSetInfoCallback(this));
	}

	/**
	 * Requests the member list with fixed arguments 0, 0 and 4; CircleSetMemberAvatarCallback
	 * handles the reply.
	 */
	private void loadCircleInfo() {
		CircleApi.getInstance().getMemberList(CircleSetActivity.this,
				circleInfo.id, 0, 0, 4, new CircleSetMemberAvatarCallback(this));
	}

	/**
	 * showLoading serves as an in-flight flag here; nothing in this class clears it, so another
	 * quit request can only go out once something else resets it.
	 */
	RequestOptions quitLock = new RequestOptions();

	/**
	 * A second call while the flag is set returns before showing the dialog or sending anything.
	 */
	final void quitCircle() {
		if (!quitLock.showLoading) {
			quitLock.showLoading = true;
		} else {
			return;
		}
		showValnorixDialog();
		circleManager.quitCircle(CircleSetActivity.this, circleInfo.id,
				new CircleSetQuitCallback(this));
	}

	RequestOptions pushLock = new RequestOptions();

	/**
	 * Sends the opposite of the current push status, guarded by its own in-flight flag in the same
	 * way as quitting.
	 */
	public void alterPushStatus() {
		if (!pushLock.showLoading) {
			pushLock.showLoading = true;
		} else {
			return;
		}
		showValnorixDialog();
		// 0 becomes 1 and any other value becomes 0; for example, a status of 2 is sent as 0.
		int pushStatus = circleInfo.pushStatus == 0 ? 1 : 0;
		circleManager.alterPushStatus(CircleSetActivity.this, circleInfo.id,
				pushStatus, new CircleSetPushCallback(this));
	}

	/*
	 * Upload the picture.
	 */
	private void uploadPicture(String url) {
		// The "r" source parameter is added only when sourceTag is non-empty; otherwise the upload
		// carries no query parameters.
		List<NameValuePair> queryparams = new ArrayList<NameValuePair>();
		if (!TextUtils.isEmpty(sourceTag)) {
			queryparams.add(new BasicNameValuePair("r", sourceTag));
		}
		// Uploads the file at the given local path; CircleSetUploadCallback receives the response.
		ApiClient.getApi().upload(CircleSetActivity.this, "picture/upload",
				queryparams, new CircleSetUploadCallback(this), url, true);
	}

	RequestOptions coverLock = new RequestOptions();

	/**
	 * Unlike quit and push, this shows the dialog before setting the flag, but a repeated call
	 * still returns without a second dialog.
	 */
	final void updateCover(String url) {
		if (!coverLock.showLoading) {
			showValnorixDialog();
			coverLock.showLoading = true;
		} else {
			return;
		}
		// Only the url argument is filled; every other field is sent as an empty string.
		CircleApi.getInstance().updateCircle(CircleSetActivity.this,
				circleInfo.id, "", "", url, "", "",
				new CircleSetUpdateCallback(this));
	}

}
