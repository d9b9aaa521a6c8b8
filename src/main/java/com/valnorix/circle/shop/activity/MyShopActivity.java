/*
 * Shows the user's own shop feed in an embedded CircleHotFragment under a trimmed header, and
 * makes the release button depend on wallet state. A release tap calls checkPurse, and
 * PurseCheckCallback passes the reply to handlePurseResult. That method routes to the password
 * setup page, asks through a dialog whose confirm button uses PasswordPromptListener, or opens
 * goods release. A finished release returns through onActivityResult and refreshes the fragment.
 * purseInfo and circleRef are package-visible because those helper classes read or clear them.
 */
package com.valnorix.circle.shop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.api.WalletApi;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.photo.activity.PhotoChooseActicity;
import com.valnorix.circle.purse.model.PayStatusResponse;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.KeepScaleImageView;
import com.valnorix.circle.weiquan.activity.CircleGoodsReleaseActivity;
import com.valnorix.circle.weiquan.activity.CirclePicReleaseActivity;
import com.valnorix.circle.weiquan.fragment.CircleHotFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 关于小店
 * */

@SuppressLint("NewApi")
public class MyShopActivity extends PhotoChooseActicity implements
		View.OnClickListener {

	CircleHotFragment hotFragment;
	private String headerBgUrl;
    private CustomTextView releaseButton;
	private String ownerId;
    /**
     * Holds the wallet reply only when PurseCheckCallback saw both the mobile binding and the
     * payment password set. It is reset to null whenever the user is sent to set a password.
     */
    PayStatusResponse purseInfo;
	/**
	 * Value of the "r" extra, passed to the fragment and to every URL routed from this screen; it
	 * is null if the extra is missing.
	 */
	String circleRef;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_hotcircle_layout);
		hotFragment = (CircleHotFragment) getSupportFragmentManager()
				.findFragmentById(R.id.circle_hotfragment);
		if (getIntent() != null) {
			circleRef = getIntent().getStringExtra("r");
		}
		findViewById(R.id.btn_back).setOnClickListener(this);
        releaseButton = (CustomTextView) findViewById(R.id.release);
        releaseButton.setOnClickListener(MyShopActivity.this);
		loadHeaderBackground();

		// The circle id and reference are set on the fragment before onUserVisible is called, so
		// the fragment has them by then.
		ownerId = AppPrefs.getCircleId(MyShopActivity.this);
		hotFragment.setCircle(ownerId,circleRef);
		hotFragment.onUserVisible(false);
	}

	private void loadHeaderBackground() {
		headerBgUrl = AppPrefs.getCircleImgL(this);
		if (!TextUtils.isEmpty(headerBgUrl)) {
			KeepScaleImageView iv = (KeepScaleImageView) findViewById(R.id.header_bg);
			Picasso.with(this).load(headerBgUrl).into(iv);
		}
		hideHeaderViews();
	}

	/**
	 * Hides the description and owner rows and pulls the header up with a negative top margin of
	 * 195dp converted to pixels. The header's layout params must be MarginLayoutParams, or the
	 * cast fails.
	 */
	private void hideHeaderViews() {
		View header = findViewById(R.id.header);
		int offset = DensityUtil.dp2px(getApplicationContext(), 195);
		findViewById(R.id.circle_des).setVisibility(View.GONE);
		findViewById(R.id.circle_owner_icon).setVisibility(View.GONE);
		findViewById(R.id.circle_owner_name).setVisibility(View.GONE);
		findViewById(R.id.circle_owner_des).setVisibility(View.GONE);
		ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) header
				.getLayoutParams();
		margin.topMargin = -offset;
		header.setLayoutParams(margin);
	}

	@Override
	public void onChoosePhoto(String path) {
		// Reuses this activity's launch intent, changed in place to target
		// CirclePicReleaseActivity, so its extras such as "r" go along with the one-item "path"
		// list.
		Intent intent = getIntent();
		intent.setClass(this, CirclePicReleaseActivity.class);
		ArrayList<String> list = new ArrayList<String>();
		list.add(path);
		intent.putStringArrayListExtra("path", list);
		startActivity(intent);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
            break;
        case R.id.release:
            checkPurse(0);
            break;
		}
	}

    private void openGoodsRelease(){
        Intent intent = new Intent(this, CircleGoodsReleaseActivity.class);
        startActivityForResult(intent,1009);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for request 1009 refreshes the fragment; a cancelled release
        // leaves the feed as it is.
        if(RESULT_OK == resultCode){
            switch(requestCode){
                case 1009://商品发布
                    hotFragment.onUserVisible(true);
                    break;
            }
        }
    }

    /**
     * The type travels through PurseCheckCallback back into handlePurseResult; only 0 is used
     * here, for the release button.
     */
    private void checkPurse(int type) {
        WalletApi.getInstance().getWalletInfo(this, new PurseCheckCallback(this, type));
    }

    /**
     * FROM is set before any check, even when data is null. An unbound mobile (isBindMobile 0)
     * routes to password setup. A bound mobile without a payment password (isSetPayPsd 0) shows
     * the create dialog. With both set, type 0 opens goods release and other types do nothing; for
     * example, isBindMobile 1 with isSetPayPsd 0 shows the dialog.
     */
    void handlePurseResult(PayStatusResponse.PayStatusInfo data, int type){
        ValnorixApplication.FROM = type;
        if (data != null){
            if (data.isBindMobile == 0){
                UrlRouter.handleProtocol(UrlConfig.resolveUrl(MyShopActivity.this, UrlConfig.setPasswordRoute, circleRef), MyShopActivity.this, circleRef);
                purseInfo = null;
            }else if(data.isSetPayPsd == 0){
                showCreateDialog();
            }else{
                if(type == 0){
                    openGoodsRelease();
                }
            }
        }
    }

    /**
     * 显示密码创建弹窗
     */
    private void showCreateDialog(){
        MessageBoxDialog.MessageBoxBuilder builder = new MessageBoxDialog.MessageBoxBuilder(this, 2);
        builder.setMessage(R.string.dialog_msg_text,R.style.MessageBoxMessageStyle).
                setNegativeButton(R.string.dialog_msg_cancle, R.style.CancelButtonStyle, 0, new DismissClickListener(this)).
                setPositiveButton(R.string.dialog_msg_confirm, R.style.DoneButtonStyle, 0, new PasswordPromptListener(this)).
                create().show();
    }
}
