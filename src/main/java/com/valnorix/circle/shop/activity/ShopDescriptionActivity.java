/*
 * Edits one shop text field, chosen by the "type" extra: 0 for the shop name, 1 for the
 * description, 2 for the owner wx number. The finish button validates the text and calls
 * submitDescription. That method either returns unchanged text at once as the result, or sends
 * only that field through ShopApi.updateShopInfo with ShopDescriptionCallback.
 * submitGuard.showLoading blocks a second submit.
 */
package com.valnorix.circle.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.RequestOptions;
import com.valnorix.circle.shop.api.ShopApi;
import com.valnorix.circle.views.CustomEditText;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.CustomToast;

/**
 * 店铺简介
 * */

public class ShopDescriptionActivity extends BaseActivity implements
		View.OnClickListener {
	private CustomTextView backButton;
	private CustomTextView finishButton;
	private CustomTextView titleView;
	CustomEditText editView;
	private String circleId;
	private String shopId;
	private String initialText;
	/**
	 * Stays "" when the "description" extra is missing or empty, so the comparison in
	 * submitDescription does not get null from this path.
	 */
	private String originalText = "";
	private String currentTextValue = "";
	private int inputType;
	/**
	 * Its showLoading flag is set by submitDescription and is not cleared anywhere in this class.
	 */
	RequestOptions submitGuard;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_description_layout);
		Intent intent = getIntent();
		circleId = intent.getStringExtra("circleId");
		shopId = intent.getStringExtra("shopId");
		initialText = intent
				.getStringExtra("description");
		if (!TextUtils.isEmpty(initialText))
			originalText = initialText;
		inputType = intent.getIntExtra(
				"type", 0);
		initViews();
		submitGuard = new RequestOptions();
	}

	/** 初始化布局 */
	private void initViews() {
		backButton = (CustomTextView) findViewById(R.id.back_btn);
		finishButton = (CustomTextView) findViewById(R.id.finish_btn);
		titleView = (CustomTextView) findViewById(R.id.title);
		editView = (CustomEditText) findViewById(R.id.edit);
		editView.setText(initialText);

		backButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);

		// Each type sets its own title, hint and maximum length: 30 characters for the name, 70
		// for the description, 20 for the wx number. Any other type keeps the layout's defaults.
		if (inputType == 0) {
			titleView.setText(R.string.shop_name_text);
			editView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					30) });
			editView.setHint(R.string.shop_name_hint_text);
		} else if (inputType == 1) {
			titleView.setText(R.string.shop_des_text);
			editView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					70) });
			editView.setHint(R.string.shop_des_hint_text);
		} else if (inputType == 2) {
			titleView.setText(R.string.shop_owner_wx_no);
			editView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					20) });
			editView.setHint("输入你的微信号，方便买家联系你");
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.finish_btn:
			// An empty field is refused only for type 0. Types 1 and 2 submit it anyway, and any
			// other type does nothing. The check runs before trimming, so text of only spaces
			// reaches submitDescription.
			if (TextUtils.isEmpty(editView.getText().toString())) {
				if (inputType == 0) {
					CustomToast.makeToast(this, R.string.shop_name_not_null,
                            2000).show();
					return;
				} else if (inputType == 1) {
					submitDescription();
					return;
				} else if (inputType == 2) {
					submitDescription();
					return;
				}
				return;
			}
			submitDescription();
			break;
		}
	}

	/** 提交简介、昵称 */
	private void submitDescription() {
		if (!submitGuard.showLoading) {
			showValnorixDialog();
			submitGuard.showLoading = true;
			String shopNick = null;
			String shopDes = null;
			String partnerWeixin = null;

			// Only the field for the current type is filled; the other two stay null in the update
			// call.
			if (inputType == 0) {
				shopNick = editView.getText().toString().trim();
				currentTextValue = shopNick;
			} else if (inputType == 1) {
				shopDes = editView.getText().toString().trim();
				currentTextValue = shopDes;
				if (TextUtils.isEmpty(shopDes)) {
					// An empty value is sent as "-1", while currentTextValue keeps the empty
					// trimmed text for the comparison below.
					shopDes = "-1";
				}
			} else if (inputType == 2) {
				partnerWeixin = editView.getText().toString().trim();
				currentTextValue = partnerWeixin;
				if (TextUtils.isEmpty(partnerWeixin)) {
					partnerWeixin = "-1";
				}
			}
			if(originalText == null){
				originalText = "";
			}
			if(currentTextValue == null){
				currentTextValue = "";
			}
			// Unchanged text skips the network. For example, opened with "abc" and finished with
			// "abc", it returns RESULT_OK with "abc" and closes.
			if (originalText.equals(currentTextValue)) {
				Intent intent = new Intent();
				intent.putExtra("description",
						editView.getText().toString().trim());
				setResult(RESULT_OK, intent);
				dismissDialog();
				finish();
			} else {
				// The dialog and showLoading stay set while this request runs;
				// ShopDescriptionCallback receives the reply.
				ShopApi.getInstance().updateShopInfo(this, shopId, partnerWeixin, shopDes, shopNick, null, new ShopDescriptionCallback(this));
			}
		}
	}

}
