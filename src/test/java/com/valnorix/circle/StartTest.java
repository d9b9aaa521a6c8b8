package com.valnorix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valnorix.circle.activity.GuideActivity;
import com.valnorix.circle.activity.MainActivity;
import com.valnorix.circle.activity.WelcomeActivity;
import com.valnorix.circle.profile.activity.LoginActivity;
import com.valnorix.circle.shop.activity.CreateShopActivity;
import com.valnorix.circle.views.GuideTeachPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app's start: the Application, the splash and its routes, the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Builds the launcher screen, lets its fallback timer run and returns the screen it started. */
    private static Intent splashRoute() {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void coldStartShowsLogoAndManifestVersion() throws Exception {
        ValnorixApplication app = (ValnorixApplication) RuntimeEnvironment.getApplication();
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(versionName, ValnorixApplication.VERSION_NAME);

        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.logo_layout).getVisibility());
        assertEquals("v" + versionName, ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void firstRunGoesThroughTheGuideToRegistration() {
        Intent guideIntent = splashRoute();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        GuideTeachPager pager = (GuideTeachPager) guide.findViewById(R.id.teach_view);
        int last = pager.getAdapter().getCount() - 1;
        for (int page = 1; page <= last; page++) {
            pager.setCurrentItem(page, false);
        }
        // a swipe past the last page ends the guide
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 100, 0));

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("registe", next.getStringExtra("type"));
        assertTrue(guide.isFinishing());
        assertFalse(AppPrefs.isFirst(guide));
        assertEquals(ValnorixApplication.VERSION_CODE, AppPrefs.getVersionCode(guide));
    }

    @Test
    public void returningUserGoesWhereLoginAndShopStateSay() {
        ValnorixApplication app = (ValnorixApplication) RuntimeEnvironment.getApplication();
        AppPrefs.setFirst(app, false);

        AppPrefs.setLoggedIn(app, false);
        assertEquals(LoginActivity.class.getName(), splashRoute().getComponent().getClassName());

        AppPrefs.setLoggedIn(app, true);
        AppPrefs.setOpenShopStatus(app, true);
        assertEquals(MainActivity.class.getName(), splashRoute().getComponent().getClassName());

        AppPrefs.setOpenShopStatus(app, false);
        assertEquals(CreateShopActivity.class.getName(), splashRoute().getComponent().getClassName());
    }
}
