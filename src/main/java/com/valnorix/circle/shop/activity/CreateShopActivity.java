/*
 * Lets a user open a shop: it shows an optional image from the "circle_img" extra, lets the user
 * pick and upload an avatar, and submits a shop name. An avatar tap opens the parent class's photo
 * dialog, and a chosen path is handled by onChoosePhoto(String), then setHead, whose upload reply
 * goes to AvatarUploadCallback. Submitting runs submitShop, then createShop, then
 * CreateShopCallback, which ends this activity on success. headBitmap and avatarView are
 * package-visible so that AvatarUploadCallback can update the view.
 */
package com.valnorix.circle.shop.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.api.AccountApi;
import com.valnorix.circle.http.RequestHelper;
import com.valnorix.circle.photo.activity.PhotoChooseActicity;
import com.valnorix.circle.request.SimpleRequest;
import com.valnorix.circle.util.CenteredDrawable;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.util.ImageUtils;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.round.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 创建小店页面
 * */

public class CreateShopActivity extends PhotoChooseActicity implements
		View.OnClickListener {

	Bitmap headBitmap;
	/**
	 * URL from the "circle_img" extra. It is later passed as the description argument when the
	 * shop is created, and it stays null when the extra is absent.
	 */
	private String circleImageUrl;
	private CustomTextView openCircleButton;
	private EditText shopNameInput;
	RoundedImageView avatarView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_shop_layout);
		initHeader();
		initCommonViews();
		initViews();

		// Sends a statistics GET whose result is not used here.
		SimpleRequest.sendGetRequest("statistics/weiquan", new String[] {"subject","action","name"}, new String[] {"page","show","editcircleinfo"});
	}

	/** 标题栏：返回键 */
	private void initHeader() {
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	/** 点输入框以外的地方收起键盘 */
	private void initCommonViews() {
		enableFocusCheck();
	}

	/**
	 * Binds the views and click handlers and shows the image from the
	 * "circle_img" extra. It must run after setContentView.
	 */
	private void initViews() {
		avatarView = (RoundedImageView) findViewById(R.id.shop_owner_avatar);
		avatarView.setOnClickListener(this);

		shopNameInput = (EditText) findViewById(R.id.shop_name);

		openCircleButton = (CustomTextView) findViewById(R.id.open_circle);
		openCircleButton.setOnClickListener(this);
		if (getIntent() != null) {
			circleImageUrl = getIntent().getStringExtra("circle_img");
			if (!TextUtils.isEmpty(circleImageUrl))
				scanMediaFile(circleImageUrl);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.shop_owner_avatar:
			applyCropOnly();
			showPicPhotoDialog(R.string.set_user_img, true);
			break;
		case R.id.open_circle:
			submitShop();
			break;
		}
	}

	@Override
	public void onChoosePhoto(String path) {
		// Decodes the file at full size. If decoding fails, BitmapFactory returns null, and that
		// null is passed on to setHead.
		setHead(BitmapFactory.decodeFile(path));
	}

	/**
	 * Only the single-path callback is used; the bitmap, multi-path and cancel callbacks are
	 * empty, so cancelling leaves the avatar as it was.
	 */
	@Override
	public void onChoosePhoto(Bitmap bitmap) {

	}

	@Override
	public void onChoosePhoto(String[] path) {

	}

	@Override
	public void onChoosePhotoCancelled() {

	}

	/**
	 * Keeps the bitmap for AvatarUploadCallback, converts it to bytes and uploads it with the
	 * stored access token to account/upload_avatar. The progress dialog stays up until the
	 * callback dismisses it on either outcome.
	 */
	public void setHead(Bitmap bitmap) {
		headBitmap = bitmap;

		byte[] resultByte = ImageUtils.bitmapToBytes(headBitmap);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", AppPrefs
				.getAccessToken(CreateShopActivity.this)));
		String message = "上传图片中";
		showValnorixDialog(message);
		RequestHelper.uploadFile(params, resultByte,
				"account/upload_avatar", new AvatarUploadCallback(this));
	}

	/**
	 * 设置图片
	 */
	private void scanMediaFile(String url) {
		// The placeholder is set first, so the view shows it while Picasso fetches the image, and
		// it stays when no URL is given.
		CenteredDrawable centeredDrawable = new CenteredDrawable(this,
				R.drawable.default_pic_bg);
		DensityUtil.setDrawable(avatarView, centeredDrawable);
		if (!TextUtils.isEmpty(url)) {
			Picasso.with(this).load(url).into(avatarView);
		}
	}

	/** 开店提交 */
	private void submitShop() {
		// The name is checked untrimmed, so a name of only spaces passes the emptiness test and is
		// submitted as it is.
		String shopName = shopNameInput.getEditableText().toString();
		if (TextUtils.isEmpty(shopName)) {
			CustomToast.makeToast(CreateShopActivity.this, "店铺名不能为空",
					2000).show();
			return;
		}
		createShop(shopName, circleImageUrl);
	}

	/**
	 * The second argument is sent as the shop description; submitShop passes circleImageUrl there.
	 * CreateShopCallback dismisses the dialog opened here on success and on failure.
	 */
	private void createShop(String shopName, String des) {
		showValnorixDialog(getString(R.string.text_open_weiquan));
		AccountApi.getInstance().applyForCircle(CreateShopActivity.this, shopName, des, new CreateShopCallback(this));
	}

}
