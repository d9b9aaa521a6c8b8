/*
 * Hosts the hot-circle fragment declared in its layout and titles the screen with the circle name
 * from the CircleInfoResponse under the "data" extra. The circle id, or null when the response or
 * its data is missing, is handed to the fragment together with the "r" source string. The fragment
 * is then told its page is shown.
 */
package com.valnorix.circle.weiquan.activity;

import android.os.Bundle;
import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.weiquan.fragment.CircleHotFragment;
import com.valnorix.circle.weiquan.model.CircleInfoResponse;

public class HotCricleActivity extends BaseActivity implements View.OnClickListener {
	private String title;
	private CustomTextView titleView;
	private CircleInfoResponse circleData;
	private String source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			circleData = (CircleInfoResponse) getIntent()
					.getSerializableExtra("data");
			source = getIntent().getStringExtra("r");
			if (circleData != null && circleData.data != null) {
				title = circleData.data.name;
			}
		}
		setContentView(R.layout.circle_hotcircle_layout);
		titleView = (CustomTextView) findViewById(R.id.circle_title);
		titleView.setText(title);
		// The lookup runs after setContentView, because the fragment is declared in that layout
		// and does not exist before it.
		CircleHotFragment f = (CircleHotFragment) getSupportFragmentManager()
				.findFragmentById(R.id.circle_hotfragment);
		f.setCircle(circleData != null && circleData.data != null ? circleData.data.id : null, source);
		f.onPageShown();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
