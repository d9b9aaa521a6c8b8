/*
 * Lets the user add text to one goods item and post it as a goods message through the shared
 * MessagePoller. onCreate registers a status listener with the poller, reads the price, image,
 * title and id from the GoodsItem under the "goods" extra, and fills the views; onDestroy removes
 * that listener. Pressing release captures the typed text and sends the message.
 */
package com.valnorix.circle.weiquan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.MyImage;
import com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage;
import com.valnorix.circle.weiquan.model.GoodsListResponse.GoodsItem;
import com.squareup.picasso.Picasso;

public class ReleaseGoodsActivity extends BaseActivity implements
		View.OnClickListener {

	private CustomTextView releaseButton;

	private MyImage goodsImage;

	private CustomTextView goodsTitleView;

	private CustomTextView priceView;

	private GoodsItem goodsData;

	private EditText contentEdit;

	private String price;

	private String imageUrl;

	private String goodsTitle;

	private String goodsId;

	/**
	 * Shared singleton; the listener registered on it is built with this activity, so the add in
	 * onCreate and the removal in onDestroy must stay paired.
	 */
	private MessagePoller publisher = MessagePoller.getInstance();

	private EmptyPublishListener publishListener = new ReleaseGoodsStatusListener(
			this);

	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_goods_layout);
		publisher.addListener(publishListener);
		goodsData = (GoodsItem) getIntent().getSerializableExtra("goods");
		// Without the extra, all four strings stay null, the image load is skipped and the title
		// and price views show empty.
		if (goodsData != null) {
			price = goodsData.goodsPrice;
			imageUrl = goodsData.goodsImg;
			goodsTitle = goodsData.goodsTitle;
			goodsId = goodsData.goodsId;
		}
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		publisher.removeListener(publishListener);
	}

	private void initViews() {
		releaseButton = (CustomTextView) findViewById(R.id.release);
		releaseButton.setText(R.string.release_good);
		releaseButton.setOnClickListener(this);
		goodsImage = (MyImage) findViewById(R.id.good_img);
		goodsTitleView = (CustomTextView) findViewById(R.id.good_title);
		priceView = (CustomTextView) findViewById(R.id.price);
		contentEdit = (EditText) findViewById(R.id.edittext_content);

		if (!TextUtils.isEmpty(imageUrl)) {
			Picasso.with(this).load(imageUrl).into(goodsImage);
		}
		goodsTitleView.setText(goodsTitle);
		priceView.setText(price);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.release:
			content = contentEdit.getText().toString();
			publishGoods();
			break;
		}
	}

	private void publishGoods() {
		// The goods id travels in extraText and the typed text in msgText; with no goods extra,
		// the id is sent as null.
		FeedMessage message = new FeedMessage();
		message.extraCount = 1;
		message.msgType = "goods";
		message.msgText = content;
		message.extraText = goodsId;
		MessagePoller.getInstance().sendMessage(message);
	}
}
