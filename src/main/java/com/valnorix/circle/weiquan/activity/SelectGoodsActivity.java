/*
 * Lists a shop's goods in pages and posts the tapped item as a goods message through the shared
 * MessagePoller. initViews binds the list with a loading footer, reads the shop id and the
 * "cancreate" flag from the intent, and starts the first load. loadGoods builds an offset/limit
 * request that SelectGoodsSearchCallback answers, and keeps its progress in goodsListRequest,
 * offset and isRefresh. Creating a new goods item opens the release screen, and a successful
 * return closes this screen with RESULT_OK.
 */
package com.valnorix.circle.weiquan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.api.RequestOptions;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.circle.weiquan.adapter.GoodsAdapter;
import com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage;
import com.valnorix.circle.weiquan.model.GoodsListResponse.GoodsItem;
import com.valnorix.json.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SelectGoodsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	String pendingKeyword;

	View loadMoreView;

	com.valnorix.circle.views.LoadingView loadingView;

	com.valnorix.circle.weiquan.adapter.GoodsAdapter goodsAdapter;

	private Context context;

	private ListView goodsListView;

	/**
	 * Backs the adapter directly, so a row position equals its list index, and the footer row sits
	 * at position goods.size().
	 */
	List<GoodsItem> goods = new ArrayList<GoodsItem>();

	/**
	 * Replaced in initViews by the intent's "shop_id"; Bundle.getInt returns 0 when that key is
	 * absent.
	 */
	private int shopId = 1;

	int offset = 0;

	int limit = 20;

	ActivityHelper requestHelper = new ActivityHelper();

	/**
	 * True shows the full loading view and hides both footer texts; false marks a page append,
	 * which shows the footer's loading text instead.
	 */
	boolean isRefresh = true;

	private CustomTextView addButton;

	View noGoodsLayout;

	/**
	 * showLoading acts as an in-flight flag, while cache and showError decide whether a load is
	 * allowed and whether it restarts from offset 0.
	 */
	RequestOptions goodsListRequest = new RequestOptions("chat/circle_goods_list");

	private MessagePoller publisher = MessagePoller.getInstance();

	private EmptyPublishListener publishListener = new SelectGoodsStatusListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_goods_layout);
		// Registered here and removed in onDestroy, so the poller holds the listener only while
		// the screen exists.
		publisher.addListener(publishListener);
		context = this;
		initViews();
	}

	private void initViews() {
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmorelayout,
				null);
		loadingView = (LoadingView) findViewById(R.id.loadingview);
		noGoodsLayout = findViewById(R.id.no_goods_layout);
		addButton = (CustomTextView) noGoodsLayout.findViewById(R.id.btn_to_add);
		addButton.setOnClickListener(this);
		this.goodsListView = (ListView) findViewById(R.id.goods_pic);
		goodsListView.setDivider(null);
		goodsListView.addFooterView(loadMoreView);
		this.goodsAdapter = new GoodsAdapter(this.context, goods);
		goodsListView.setOnItemClickListener(this);
		goodsListView.setAdapter(this.goodsAdapter);
		// scrollListener is a field initializer, so it already exists by the time onCreate reaches
		// this line.
		goodsListView.setOnScrollListener(scrollListener);

		if (getIntent() != null) {
			shopId = getIntent().getExtras().getInt("shop_id");
		}
		// The creation entries show unless "cancreate" is explicitly false.
		if (getIntent() != null
				&& getIntent().getBooleanExtra("cancreate", true)) {
			findViewById(R.id.circle_goods_new).setVisibility(View.VISIBLE);
			addButton.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.circle_goods_new).setVisibility(View.GONE);
			addButton.setVisibility(View.GONE);
		}

		loadGoods(true);
	}

	/**
	 * isLoadCache true starts a fresh load from the first page; false is a page append, which is
	 * skipped while cache is set.
	 */
	final void loadGoods(boolean isLoadCache) {
		if (goodsListRequest.showLoading) {
			return;
		}
		if (isRefresh) {
			loadingView.showLoading();
		}
		if (!isLoadCache && goodsListRequest.cache) {
			return;
		}
		goodsListRequest.showLoading = true;
		goodsListRequest.showError = isLoadCache;
		// A fresh load clears cache and rewinds paging; the first call therefore sends shop_id,
		// offset=0 and limit=20.
		if (goodsListRequest.showError) {
			goodsListRequest.cache = false;
			offset = 0;
		}
		if (isRefresh) {
			loadMoreView.findViewById(R.id.text).setVisibility(View.GONE);
			loadMoreView.findViewById(R.id.nomore_tv).setVisibility(View.GONE);
		} else {
			loadMoreView.findViewById(R.id.text).setVisibility(View.VISIBLE);
			loadMoreView.findViewById(R.id.nomore_tv).setVisibility(View.GONE);
		}
		List<NameValuePair> queryparams = new ArrayList<NameValuePair>();
		queryparams.add(new BasicNameValuePair("shop_id", String.valueOf(shopId)));
		queryparams.add(new BasicNameValuePair("offset", String.valueOf(offset)));
		queryparams.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		ApiClient.getApi().request(SelectGoodsActivity.this, "chat/circle_goods_list", queryparams, new SelectGoodsSearchCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.circle_goods_new:
		case R.id.btn_to_add: {
			Intent intent = new Intent(this, CircleGoodsReleaseActivity.class);
			startActivityForResult(intent, 1007);
			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1007 is the release screen; a successful release closes this picker with
		// RESULT_OK for its own caller.
		if (Activity.RESULT_OK == resultCode
				&& 1007 == requestCode) {
			setResult(Activity.RESULT_OK);
			this.finish();
		}
		if (Activity.RESULT_OK == resultCode
				&& 1007 == requestCode) {
			setResult(Activity.RESULT_OK);
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		publisher.removeListener(publishListener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Guards against the footer row: with 20 goods the footer is at position 20, which equals
		// goods.size() and is ignored.
		if (position < 0 || position >= goods.size()) {
			return;
		}
		GoodsItem data = goods.get(position);
		selectGoods(data);
	}

	private void selectGoods(GoodsItem goods) {
		// Same message shape as on the release screen but with empty text, so tapping a row posts
		// the goods without a comment.
		FeedMessage message = new FeedMessage();
		message.extraCount = 1;
		message.msgType = "goods";
		message.msgText = "";
		message.extraText = goods.goodsId;
		MessagePoller.getInstance().sendMessage(message);
	}

	Handler handler8 = new SelectGoodsHandler(this);

	/**
	 * Built at field initialization with this activity, before onCreate runs, so initViews can
	 * attach it to the list.
	 */
	AbsListView.OnScrollListener scrollListener = new SelectGoodsScrollListener(
			this);

}
