/*
 * Shop settings screen: it reloads the shop profile and a goods list on each resume, and opens
 * ShopDescriptionActivity to edit the name, description or wx number, then shows the returned
 * text. It also uploads a new avatar or cover image and opens a QR share dialog. The editingAvatar
 * and editingCover flags, set in onClick before the photo dialog opens, decide which upload
 * onChoosePhoto(String) starts. Members without private are reachable from the callback classes in
 * this package that receive this activity.
 */
package com.valnorix.circle.shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.api.GoodsApi;
import com.valnorix.circle.api.HomeApi;
import com.valnorix.circle.api.NoticeApi;
import com.valnorix.circle.dialog.ShopQrShareDialog;
import com.valnorix.circle.share.CircleInfo;
import com.valnorix.circle.goods.response.GoodsListResponse;
import com.valnorix.circle.http.RequestHelper;
import com.valnorix.circle.photo.activity.PhotoChooseActicity;
import com.valnorix.circle.profile.data.BannerResponse;
import com.valnorix.circle.profile.data.ShopResponse;
import com.valnorix.circle.shop.api.ShopApi;
import com.valnorix.circle.util.ImageUtils;
import com.valnorix.circle.views.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 小店设置
 * */
public class ShopSettingActivity extends PhotoChooseActicity implements
		View.OnClickListener {

	/**
	 * showShareDialog reads shareImage, shareUrl, userProfile and goodsList, but this class never
	 * assigns them.
	 */
	BannerResponse.ShareInfo shareImage;
	String shareUrl;
	ShopResponse userProfile;
	CustomTextView shopIdView;
	CustomTextView shopDescView;
	CustomTextView ownerWxView;
	ImageView headerView;
	ImageView shopCoverView;
	ImageView qrCodeView;
	List<GoodsListResponse.GoodsItem> goodsList;
	/**
	 * Texts handed to ShopDescriptionActivity as its starting value. They start empty, and this
	 * class does not update them when an edit returns.
	 */
	String shopNickname = "";
	String shopDescription = "";
	String ownerWxNo = "";
    private boolean editingCover = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_setting);
		initViews();
	}

	private void initViews() {
		shopNameView = (CustomTextView) findViewById(R.id.shop_setting_shop_nickname);
		ownerWxView = (CustomTextView) findViewById(R.id.shop_setting_owner_wx_no);
		shopDescView = (CustomTextView) findViewById(R.id.shop_setting_shop_des);
		shopIdView = (CustomTextView) findViewById(R.id.shop_setting_shop_id);
		headerView = (ImageView) findViewById(R.id.owner_avatar);
		shopCoverView = (ImageView) findViewById(R.id.shop_cover);
		qrCodeView = (ImageView) findViewById(R.id.shop_qr_code);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both requests run on every resume, so the data is fetched again each time the user
		// returns to this screen.
		loadShopInfo();
		loadShopSummary();
	}

	CustomTextView shopNameView;
	private boolean editingAvatar = false;

	final void loadShopInfo() {
		NoticeApi.getInstance().getShopProfile(this, new ShopProfileCallback(this));
	}

	private void loadShopSummary() {
		GoodsApi.getInstance().getShopGoodsList(this, 1, 0, 4, new ShopInfoCallback(this));
	}

	/**
	 * Calls HomeApi.getShopIndex with the given field and message; nothing in this class calls it.
	 */
	void updateShopField(String editField, String message) {
		HomeApi.getInstance().getShopIndex(ShopSettingActivity.this, editField,
				message, new ShopAvatarCallback(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each text row opens ShopDescriptionActivity with the stored shop id, the current text
		// and a type: 0 for the name, 2 for the wx number, 1 for the description. Each uses its
		// own request code (30006, 30007 or 30008), which onActivityResult matches.
		case R.id.shop_setting_shop_name:

			Intent intent = new Intent(ShopSettingActivity.this,
					ShopDescriptionActivity.class);
			intent.putExtra("shopId", AppPrefs.getShopId(this));
			intent.putExtra("description",
					shopNickname);
			intent.putExtra("type", 0);
			startActivityForResult(intent, 30006);
			break;
		case R.id.shop_setting_owner_wx:
			Intent ownerWx = new Intent(ShopSettingActivity.this,
					ShopDescriptionActivity.class);
			ownerWx.putExtra("shopId", AppPrefs.getShopId(this));
			ownerWx.putExtra("description", ownerWxNo);
			ownerWx.putExtra("type", 2);
			startActivityForResult(ownerWx, 30007);
			break;
		case R.id.shop_setting_shop_desc:
			Intent shopDesc = new Intent(ShopSettingActivity.this,
					ShopDescriptionActivity.class);
			shopDesc.putExtra("shopId", AppPrefs.getShopId(this));
			shopDesc.putExtra("description",
					shopDescription);
			shopDesc.putExtra("type", 1);
			startActivityForResult(shopDesc, 30008);
			break;
		case R.id.shop_setting_owner_avatar:
        case R.id.owner_avatar:
			// Both flags are set together, so after any image tap only one upload path is active.
			// The avatar uses crop with filter and height scale -1; the cover uses crop only with
			// 0.47.
			editingAvatar = true;
            editingCover = false;
			applyCropAndFilter();
			setHeightCropScale(-1);
			showPicPhotoDialog(R.string.set_user_img, true);

			break;
		case R.id.shop_cover_layout:
        case R.id.shop_cover:
            editingCover = true;
			editingAvatar = false;
            applyCropOnly();
			setHeightCropScale(0.47f);
			showPicPhotoDialog(R.string.text_set_shop_cover, true);
			break;
		case R.id.shop_qr_code_layout:
			showShareDialog();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK reply shows the returned text in the matching row and broadcasts the
		// user-info update action; a cancelled edit changes nothing.
		switch (requestCode) {
		case 30006:
			if (resultCode == RESULT_OK) {
				shopNameView.setText(data.getStringExtra("description"));
				sendBroadcast(new Intent("com.valnorix.circle.action.updata_uer_info"));
			}
			break;
		case 30007:
			if (resultCode == RESULT_OK) {
				ownerWxView.setText(data.getStringExtra("description"));
				sendBroadcast(new Intent("com.valnorix.circle.action.updata_uer_info"));
			}
			break;
		case 30008:
			if (resultCode == RESULT_OK) {
				shopDescView.setText(data.getStringExtra("description"));
				sendBroadcast(new Intent("com.valnorix.circle.action.updata_uer_info"));
			}
			break;
		}
	}

	private void showShareDialog() {
		CircleInfo circleInfo = new CircleInfo();
		circleInfo.userInfo = userProfile;
		// Share image and URL are copied only when present, so CircleInfo keeps its own values
		// otherwise; userProfile and goodsList are copied even when null.
		if (shareImage != null)
			circleInfo.shareInfo = shareImage;
		if (!TextUtils.isEmpty(shareUrl))
			circleInfo.bannerUrl = shareUrl;
		circleInfo.shareDes = getResources().getString(R.string.share_des);
		circleInfo.shareTip = getResources().getString(R.string.user_share_press);
		circleInfo.goodsList = goodsList;
		circleInfo.isDataFull = true;

		ShopQrShareDialog shareDialog = new ShopQrShareDialog(this, circleInfo);
		shareDialog.show();
	}

	@Override
	public void onChoosePhoto(String path) {
		// At most one branch runs per pick, because onClick never leaves both flags true; an empty
		// path does nothing.
		if (editingAvatar && !TextUtils.isEmpty(path)) {
			setHead(BitmapFactory.decodeFile(path));
		}
		if(editingCover && !TextUtils.isEmpty(path))
			scanMediaFile(path);
	}

	@Override
	public void onChoosePhoto(String[] path) {

	}

	@Override
	public void onChoosePhoto(Bitmap bitmap) {

	}

	@Override
	public void onChoosePhotoCancelled() {

	}

	Bitmap headBitmap;

	/**
	 * Uploads the cover file to picture/upload through ApiClient and adds the inherited sourceTag
	 * as "r" only when it is non-empty. ShopUploadCallback takes the reply.
	 */
	private void scanMediaFile(String path) {
		String url = "picture/upload";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (!TextUtils.isEmpty(sourceTag))
			params.add(new BasicNameValuePair("r", sourceTag));
		ApiClient.getDefault().uploadImage(
				ShopSettingActivity.this,
				url,
				params,
				new ShopUploadCallback(this),
				path, true);
	}

	/**
	 * Same avatar upload as in CreateShopActivity, but the reply goes to AvatarUploadCallback2.
	 * This method does not close the progress dialog it opens.
	 */
	public void setHead(Bitmap bitmap) {
		headBitmap = bitmap;

		byte[] resultByte = ImageUtils.bitmapToBytes(headBitmap);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", AppPrefs
				.getAccessToken(ShopSettingActivity.this)));
		String message = "上传图片中";
		showValnorixDialog(message);

		RequestHelper.uploadFile(params, resultByte, "account/upload_avatar",
				new AvatarUploadCallback2(this));
	}

	/**
	 * Posts the given image path as the shop index image through ShopApi.uploadIndexImage, with
	 * ShopSaveCallback taking the reply; nothing in this class calls it.
	 */
	final void fetchShopDetail(String imagePath) {
        ShopApi.getInstance().uploadIndexImage(ShopSettingActivity.this, imagePath, new ShopSaveCallback(this));
	}
}
