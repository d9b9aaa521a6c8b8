/*
 * A page shown over the lock screen for an image push. It displays the pushed image and offers
 * close, open and settings actions. Opening, through the image or the button, hands the event id
 * and push flag to UnLockActivity, which dismisses the keyguard and forwards them to MainActivity.
 * Settings starts UnLockActivity without extras. Every action finishes this page.
 */
package com.valnorix.circle.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.KeepScaleImageView;
import com.squareup.picasso.Picasso;

public class LockScreenActivity extends BaseActivity implements View.OnClickListener {
	private CustomTextView closeView, settingView, intoPageView;
	private KeepScaleImageView imageView;
	private String eventId;
	private boolean pushFlag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These flags let the window appear over the keyguard and wake the screen, since the page
		// is launched while the device is locked.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.dialog_lock_screen);
		initViews();
	}
	private void initViews() {
		closeView = (CustomTextView) findViewById(R.id.close);
		intoPageView = (CustomTextView) findViewById(R.id.intoPage);
		imageView = (KeepScaleImageView) findViewById(R.id.img_url);
		settingView = (CustomTextView) findViewById(R.id.setting);
		
		settingView.setOnClickListener(this);
		intoPageView.setOnClickListener(this);
		closeView.setOnClickListener(this);
		imageView.setOnClickListener(this);
		
		eventId = getIntent().getStringExtra("eid");
		pushFlag = getIntent().getBooleanExtra("push", true);
		//预设图片宽高
		int width = getIntent().getIntExtra("w", 608);
		int height = getIntent().getIntExtra("h", 320);
		imageView.setImageSize(width, height);
		
		String url = getIntent().getStringExtra("url");
		// The image is fetched again by URL here; the bitmap already loaded for the notification
		// is not passed along.
		if (!TextUtils.isEmpty(url)) {//直接通过picasso加载图片
			Picasso.with(this).load(url).into(imageView);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			//关闭锁屏
			finish();
			break;
			
		// Tapping the image and tapping the open button take the same path.
		case R.id.img_url:
		case R.id.intoPage:
			Intent replaceAppAction = new Intent(this, UnLockActivity.class);
			replaceAppAction.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			replaceAppAction.putExtra("eid", eventId);
			replaceAppAction.putExtra("push", pushFlag);
			startActivity(replaceAppAction);
			finish();
			break;
		// No eid is forwarded, so UnlockRedirectTask skips MainActivity and only the keyguard is
		// dismissed.
		case R.id.setting:
			Intent startLockAction = new Intent(this, UnLockActivity.class);
			startLockAction.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(startLockAction);
			finish();
			break;

		default:
			break;
		}
	}
}
