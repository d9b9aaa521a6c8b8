/*
 * Shows a first-run guide of five images in a GuideTeachPager and, when the go_main button is
 * pressed, moves on to the right next screen. onCreate converts 1dp to pixels before initViews,
 * which uses that value to pad the page indicators. enterApp clears the first-run flag and saves
 * the current version code. It then opens LoginActivity for a user who is not logged in,
 * MainActivity when the shop status is open, and CreateShopActivity otherwise; the guide then
 * finishes.
 */
package com.valnorix.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;
import com.valnorix.circle.adapter.GuidePagerAdapter;
import com.valnorix.circle.profile.activity.LoginActivity;
import com.valnorix.circle.shop.activity.CreateShopActivity;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.GuideTeachPager;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
	boolean launched = false;
	private GuideTeachPager teachPager;
	LinearLayout indicatorLayout;
	private Button goMainButton;
	private int padding = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity_layout);
		// This must run before initViews, which multiplies this one-dp pixel value by three to
		// space the indicators.
		padding = DensityUtil.dpToPx(1.0f, this.getResources().getDisplayMetrics().density);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_main:
			enterApp();
			this.finish();
			break;
		default:
			break;
		}
	}

	final void enterApp() {
		AppPrefs.setFirst(GuideActivity.this, false);
		AppPrefs.setVersionCode(GuideActivity.this, ValnorixApplication.VERSION_CODE);
		if (!AppPrefs.isLoggedIn(GuideActivity.this)) {
			launchPage(LoginActivity.class);
		} else {
			if (AppPrefs.isOpenShopStatus(GuideActivity.this)) {
				startActivity(new Intent(this, MainActivity.class));
			} else {
				startActivity(new Intent(this, CreateShopActivity.class));
			}
		}
	}

	private void launchPage(Class<?> pageClass) {
		Intent intent = new Intent(GuideActivity.this, pageClass);
		// isAssignableFrom holds when pageClass is LoginActivity or one of its supertypes, so only
		// the login route gets the type extra set to registe.
		if (pageClass.isAssignableFrom(LoginActivity.class)) {
			intent.putExtra("type", "registe");
		}
		startActivity(intent);
	}

	private void initViews() {
		goMainButton = (Button) findViewById(R.id.go_main);
		goMainButton.setOnClickListener(this);
		teachPager = (GuideTeachPager) findViewById(R.id.teach_view);
		indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
		// The indicators are still built and added below, but they stay hidden.
		indicatorLayout.setVisibility(View.GONE);
		List<Integer> resIds = new ArrayList<Integer>();
		resIds.add(R.drawable.guide_first);
		resIds.add(R.drawable.guide_second);
		resIds.add(R.drawable.guide_third);
		resIds.add(R.drawable.guide_four);
		resIds.add(R.drawable.guide_five);
		for (int i = 0; i < resIds.size(); i++) {
			ImageView imageView = new ImageView(GuideActivity.this);
			imageView.setPadding(padding * 3, 0, padding * 3, 0);
			// The first indicator uses page_indicator_bg_a, and the other four use
			// page_indicator_bg_b.
			if (i == 0) {
				imageView.setImageResource(R.drawable.page_indicator_bg_a);
			} else {
				imageView.setImageResource(R.drawable.page_indicator_bg_b);
			}
			indicatorLayout.addView(imageView);
		}
		GuidePagerAdapter adapter = new GuidePagerAdapter(this, resIds);
		teachPager.setAdapter(adapter);
		teachPager.setFlipOnTheEdge(new GuidePagerListener(this));
		teachPager.setOnPageChangeListener(new GuidePageChangeListener(this));
	}
}
