/*
 * Lets the user type a host name for the wap pages and preview what the eight page addresses would
 * become before saving it. onCreate binds the input, the label and the eight address views, fills
 * them once through refreshUrls, then attaches a WapEnterEnvTextWatcher to the input. refreshUrls
 * reads the package-visible host field. While host is empty it shows the current addresses,
 * resolved through UrlConfig; otherwise it shows addresses built from host. The ok click stores
 * host under the mdWap setting and finishes with RESULT_OK.
 */
package com.valnorix.circle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;

public class ChangeWapEnterEnvironment extends BaseActivity implements
		View.OnClickListener {
	
	private TextView labelView;
	private EditText envInput;

	private TextView orderUrl;
	private TextView fxUrl;
	private TextView wzzUrl;
	private TextView fxGoodsEditUrl;
	private TextView fxGoodsPreUrl;
	private TextView onroadMoneyUrl;
	private TextView newerUrl;
	private TextView proxyShopUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_wap_enter_env_layout);
		envInput =  (EditText) findViewById(R.id.standard_env);
		labelView = (TextView)findViewById(R.id.label);
		
		orderUrl = (TextView)findViewById(R.id.order_url);
		fxUrl = (TextView)findViewById(R.id.fx_url);
		wzzUrl = (TextView)findViewById(R.id.wzz_url);
		fxGoodsEditUrl = (TextView)findViewById(R.id.fx_goods_edit_url);
		fxGoodsPreUrl = (TextView)findViewById(R.id.fx_goods_pre_url);
		onroadMoneyUrl = (TextView)findViewById(R.id.onroad_money_url);
		newerUrl = (TextView)findViewById(R.id.newer_url);
		proxyShopUrl = (TextView)findViewById(R.id.proxy_shop_url);
		// This runs after every view is found, because refreshUrls writes to all of them; host is
		// still null here, so the current addresses show first.
		refreshUrls();
		envInput.addTextChangedListener(new WapEnterEnvTextWatcher(this));
	}

	/**
	 * Null or empty means no host has been entered; refreshUrls and the ok click both branch on
	 * this.
	 */
	String host;
	
	
	// Shows the current URLs, or a preview built from the entered host
	final void refreshUrls() {
		// TextUtils.isEmpty treats null and an empty string alike, so before any input the screen
		// shows the default addresses passed through UrlConfig.resolveMdWapUrl.
		if (TextUtils.isEmpty(host)) {
			labelView.setText("当前环境:");
			orderUrl.setText(UrlConfig.resolveMdWapUrl(this, "http://mfx.shop.example/corder"));
			fxUrl.setText(UrlConfig.resolveMdWapUrl(this, "http://mfx.shop.example/supplier/"));
			wzzUrl.setText(UrlConfig.resolveMdWapUrl(this, "http://m.shop.example/wd/cooper/"));
			fxGoodsEditUrl.setText(UrlConfig.resolveMdWapUrl(this, "http://mfx.shop.example/supplier/apply/"));
			fxGoodsPreUrl.setText(UrlConfig.resolveMdWapUrl(this, "http://mfx.shop.example/supplier/detail/?twitter_id="));
			onroadMoneyUrl.setText(UrlConfig.resolveMdWapUrl(this, "http://mfx.shop.example/supplier/transit"));
			newerUrl.setText(UrlConfig.resolveMdWapUrl(this, "http://mfx.shop.example/rookie"));
			proxyShopUrl.setText(UrlConfig.resolveMdWapUrl(this, "http://mfx.shop.example/supplier/agent?shop_id="));
			
		} else {
			labelView.setText("预览:");
			orderUrl.setText("http://"+host+".shop.example/corder");
			fxUrl.setText("http://"+host+".shop.example/supplier/");
			wzzUrl.setText("http://"+host+".shop.example/wd/cooper/");
			fxGoodsEditUrl.setText("http://"+host+".shop.example/supplier/apply/");
			fxGoodsPreUrl.setText("http://"+host+".shop.example/supplier/detail/?twitter_id=");
			onroadMoneyUrl.setText("http://"+host+".shop.example/supplier/transit");
			newerUrl.setText("http://"+host+".shop.example/rookie");
			proxyShopUrl.setText("http://"+host+".shop.example/supplier/agent?shop_id=");
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.ok:
			// A null host is replaced by an empty string just below, so the mdWap setting ends up
			// holding either the typed host or an empty string.
			AppPrefs.putSetting(this.getApplicationContext(), "mdWap", host);
			if (TextUtils.isEmpty(host)) {
				AppPrefs.putSetting(this.getApplicationContext(), "mdWap", "");
			}
			setResult(RESULT_OK);
			finish();
			
			break;
		default:
			break;
		}
		
	}
	
	
}
