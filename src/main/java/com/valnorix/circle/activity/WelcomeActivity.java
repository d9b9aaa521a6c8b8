/*
 * Shows the splash screen and then routes the user onward. onCreate binds the views, shows the
 * version and requests splash data. Each onResume may start a background prefetch and queues a
 * 3000 ms exit message. The splash result arrives as an event on the main thread: a currently
 * active image leads to showSplash, and anything else queues an exit after 2000 ms. Every exit
 * goes through goNextPage, which picks the guide, login, main or create-shop screen from saved
 * preferences and then finishes this activity.
 */
package com.valnorix.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.model.SplashResponse;
import com.valnorix.circle.api.HomeApi;
import com.valnorix.circle.profile.activity.LoginActivity;
import com.valnorix.circle.shop.activity.CreateShopActivity;
import com.valnorix.circle.util.ChannelUtils;
import com.valnorix.circle.util.EventBus;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.views.CustomTextView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the splash link page; a result with this code also leads to goNextPage.
     */
    public static final int CODE_SPLASHPAGE_RETURN = 1000;

    SplashResponse splashInfo;

    @Bind(R.id.logo_layout)
    RelativeLayout logoLayout;
    @Bind(R.id.iv_splash)
    ImageView iv_splash;
    @Bind(R.id.btn_skip)
    TextView btn_skip;
    @Bind(R.id.tv_version)
    CustomTextView tv_version;

    private XGPushClickedResult pushClickResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        ButterKnife.setDebug(LogUtil.debugEnabled);
        initViews();

    }

    private void initViews() {
        logoLayout.setVisibility(View.VISIBLE);

        btn_skip.setOnClickListener(this);
        tv_version.setText(String.format("v%s", ValnorixApplication.VERSION_NAME));

        HomeApi.getInstance().loadSplash(this);
        // A tap on a push notification opened the app: the main screen handles the click.
        pushClickResult = XGPushManager.onActivityStarted(this);

    }


    @Override
    protected void onResume() {
        super.onResume();

        startSplashFlow();
    }

    private void startSplashFlow() {
        try {
            prefetchSplash();
        } catch (Exception e) {
            goNextPage();
        }
        handler.sendEmptyMessageDelayed(1012011, 3000);
    }

    // 1012011: leave the splash screen; 1012022: splash image is ready to show
    @Override
    protected void onStateChanged(int newState) {
        switch (newState) {
            case 1012011:
                goNextPage();
                break;
            case 1012022:
                showSplash();
                break;
            default:
                break;
        }
    }

    private void showSplash() {
        if (splashInfo == null || splashInfo.data == null) {
            return;
        }
        if (!TextUtils.isEmpty(splashInfo.data.imageUrl)) {
            // The image and skip button appear one second after the splash is ready.
            // SplashImageRunnable is run inline on the main thread here, not on a new thread.
            iv_splash.postDelayed(new Runnable() {
                public void run() {
                    new SplashImageRunnable(WelcomeActivity.this).run();
                    iv_splash.setVisibility(View.VISIBLE);
                    btn_skip.setVisibility(View.VISIBLE);
                }
            }, 1000);
        }
        if (!TextUtils.isEmpty(splashInfo.data.link)) {
            iv_splash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(WelcomeActivity.this, ActivitySplash.class);
                    intent.putExtra("link", splashInfo.data.link);
                    startActivityForResult(intent, CODE_SPLASHPAGE_RETURN);
                    // Removing the pending exit keeps this screen from being replaced while the
                    // link page is open; onActivityResult moves on once that page returns.
                    handler.removeMessages(1012011);
                }
            });
        }
        handler.sendEmptyMessageDelayed(1012011, 3000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (handler != null) {
            // Dropping the pending exit on stop means a backgrounded splash does not launch the
            // next screen by itself; onRestart moves on instead.
            handler.removeMessages(1012011);
        }
    }

    @Override
    protected void onRestart() {
        // Coming back after a stop skips whatever remains of the splash and goes straight to the
        // next screen.
        goNextPage();
        super.onRestart();
    }

    private void prefetchSplash() {
        // The prefetch runs only while the use-app-times flag is set, and the flag is cleared
        // right after. It therefore runs once until something sets the flag again.
        if (AppPrefs.isUseAppTimes(this)) {
            new PrefetchSplashThread(this).start();
            AppPrefs.setUseAppTimes(this, false);
        }
    }

    private void goNextPage() {
        // The 3000 ms fallback, the splash timers and onRestart can all arrive; only the first
        // one leaves.
        if (isFinishing()) {
            return;
        }
        if (handler != null) {
            handler.removeMessages(1012011);
        }


        // Routing order: the guide on a first run when the saved version code differs from the
        // installed one, otherwise login when signed out, then the main screen when the shop-open
        // status is set, and create-shop in every other case.
        if (AppPrefs.isFirst(this) && AppPrefs.getVersionCode(this) != ChannelUtils.getVersionCode(this)) {
            startActivity(new Intent(WelcomeActivity.this, GuideActivity.class));
        } else if (!AppPrefs.isLoggedIn(this)) {
            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
        } else if (AppPrefs.isOpenShopStatus(this)) {
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            // Only the route to the main screen carries the push click result; the other routes
            // drop it.
            if (pushClickResult != null) {
                intent.putExtra("xg_push_click_result", pushClickResult);
            }
            startActivity(intent);
        } else {
            startActivity(new Intent(WelcomeActivity.this, CreateShopActivity.class));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_SPLASHPAGE_RETURN) {
            goNextPage();
        }
    }


    @Override
    public void onEventMainThread(EventBus.PostEvent event) {
        if ("get_splash_info_success".equals(event.type)) {
            splashInfo = (SplashResponse) event.payload;
            // Current time is taken in seconds, so startTime and endTime are compared as epoch
            // seconds. The image counts as active only strictly between them: with start 100 and
            // end 200 it shows at 150 but not at 200.
            long currentTime = System.currentTimeMillis() / 1000;

            if (null != splashInfo && splashInfo.data != null) {
                if (!TextUtils.isEmpty(splashInfo.data.imageUrl) && splashInfo.data.startTime < currentTime && splashInfo.data.endTime > currentTime) {
                    //show splash
                    handler.sendEmptyMessage(1012022);
                } else {
                    handler.sendEmptyMessageDelayed(1012011, 2000);
                }
            } else {
                handler.sendEmptyMessageDelayed(1012011, 2000);
            }
        } else if ("get_splash_info_fail".equals(event.type)) {
            handler.sendEmptyMessageDelayed(1012011, 2000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_skip:
                // Skip sends the exit message immediately instead of waiting for a timer.
                handler.sendEmptyMessage(1012011);
                break;

            default:
                break;
        }
    }
}
