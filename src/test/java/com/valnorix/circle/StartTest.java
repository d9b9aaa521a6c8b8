/*
 * Drives the app's launch under Robolectric. The splash screen's delayed route picks the next
 * screen from the stored preferences: the first run, the login, and whether a shop is open. From
 * there the guide leads to registration, and the main screen hosts its tabs through a
 * LocalActivityManager. `splashRoute` and `showTab` are shared steps. The `TestBackend` rule
 * resets the app's static state and starts a fresh server before each test. `TabGroupShadow`,
 * registered through `@Config`, lets the tab host's `getCurrentActivity` calls reach the real
 * manager. The returning-user test writes its preferences before each `splashRoute` call, because
 * the route is read from them when the splash runs.
 */
package com.valnorix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.tencent.smtt.sdk.WebView;
import com.valnorix.circle.activity.GuideActivity;
import com.valnorix.circle.activity.HomeActivity;
import com.valnorix.circle.activity.MainActivity;
import com.valnorix.circle.activity.MessageCenterActivity;
import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.activity.WelcomeActivity;
import com.valnorix.circle.profile.activity.LoginActivity;
import com.valnorix.circle.shop.activity.CreateShopActivity;
import com.valnorix.circle.views.GuideTeachPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app's start: the Application, the splash and its routes, the first-run guide, the screens they open. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartTest.TabGroupShadow.class)
public class StartTest {

    /**
     * Robolectric's ActivityGroup shadow answers getCurrentActivity() from a field of its own that
     * nothing sets; the tab host asks it on every tab change. This answers as the framework does.
     */
    @Implements(ActivityGroup.class)
    public static class TabGroupShadow extends ShadowActivityGroup {
        /**
         * Robolectric injects the `ActivityGroup` this shadow belongs to, so the override can
         * reach the real object's state.
         */
        @RealObject
        private ActivityGroup group;

        @Implementation
        @Override
        protected Activity getCurrentActivity() {
            // The group's `LocalActivityManager` tracks the child most recently switched to, so
            // the tab host gets the screen that is actually in its container.
            return group.getLocalActivityManager().getCurrentActivity();
        }
    }

    /**
     * Runs around every test: before it, static login copies are cleared and a new server is
     * started and stored as the base URL; after it, the server is stopped.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /** Checks the tab and returns the screen the main screen now shows in its container. */
    private static Activity showTab(MainActivity main, int index) throws InterruptedException {
        // Checking the tab makes the host start or resume that tab's screen; `settle` then lets
        // the screen's first requests answer before anything is read from it.
        main.setCheckedTab(index);
        TestBackend.settle();
        Activity tab = main.getLocalActivityManager().getCurrentActivity();
        ViewGroup container = (ViewGroup) main.findViewById(R.id.activity_group_container);
        // The tab counts as shown only if its window's decor view is the container's first child,
        // not merely created by the manager.
        assertEquals(tab.getWindow().getDecorView(), container.getChildAt(0));
        return tab;
    }

    /** Builds the launcher screen, lets its fallback timer run and returns the screen it started. */
    private static Intent splashRoute() {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the main looper by 3 seconds so the splash's posted route runs without a real
        // wait; a longer delay would leave the splash unfinished and fail the next assert.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        // `getNextStartedActivity` removes the intent it returns, so each route is read exactly
        // once and a later call sees only newer starts.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void coldStartShowsLogoAndManifestVersion() throws Exception {
        ValnorixApplication app = (ValnorixApplication) RuntimeEnvironment.getApplication();
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The application's constant must agree with the manifest's version name, since the splash
        // label below is checked against the manifest value.
        assertEquals(versionName, ValnorixApplication.VERSION_NAME);

        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.logo_layout).getVisibility());
        // The label is the version name with a leading "v"; for example, a manifest name of 1.0
        // must show as v1.0.
        assertEquals("v" + versionName, ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void firstRunGoesThroughTheGuideToRegistration() throws Exception {
        // The rule has cleared the stored login and this test sets no preferences, so the splash
        // treats this as a first run and routes to the guide.
        Intent guideIntent = splashRoute();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        GuideTeachPager pager = (GuideTeachPager) guide.findViewById(R.id.teach_view);
        // The last index is the adapter's count minus one. Page 0 is already shown, so the loop
        // starts at 1 and jumps without smooth scrolling.
        int last = pager.getAdapter().getCount() - 1;
        for (int page = 1; page <= last; page++) {
            pager.setCurrentItem(page, false);
        }
        // a swipe past the last page ends the guide
        long now = SystemClock.uptimeMillis();
        // The finger goes down at x=600 and lifts at x=50 50 ms later, a 550-pixel leftward swipe
        // on the last page, which the pager treats as leaving the guide.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 100, 0));

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The extra's value is spelled as the app spells it; it makes the login screen open on its
        // registration panel.
        assertEquals("registe", next.getStringExtra("type"));
        assertTrue(guide.isFinishing());
        // Ending the guide stores that the first run is over and records the current version code,
        // so the next launch skips the guide.
        assertFalse(AppPrefs.isFirst(guide));
        assertEquals(ValnorixApplication.VERSION_CODE, AppPrefs.getVersionCode(guide));

        LoginActivity login = TestBackend.open(next);
        // Page 1 of the login pager is the registration panel, and its phone field must be visible
        // to the user.
        assertEquals(1, ((ViewPager) login.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(login.findViewById(R.id.register_phone).isShown());
    }

    @Test
    public void returningUserGoesWhereLoginAndShopStateSay() throws Exception {
        ValnorixApplication app = (ValnorixApplication) RuntimeEnvironment.getApplication();
        // Marks the first run as done so the splash never routes to the guide in this test; each
        // case below only changes the login and shop flags.
        AppPrefs.setFirst(app, false);

        AppPrefs.setLoggedIn(app, false);
        // Not logged in: the splash routes to the login screen, and the pager stays on page 0, the
        // login panel.
        LoginActivity login = TestBackend.open(splashRoute());
        assertEquals(0, ((ViewPager) login.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(login.findViewById(R.id.login_username).isShown());

        AppPrefs.setLoggedIn(app, true);
        AppPrefs.setOpenShopStatus(app, false);
        // Logged in but with no open shop: the splash routes to the shop creation screen instead
        // of the main screen.
        CreateShopActivity createShop = TestBackend.open(splashRoute());
        assertTrue(createShop.findViewById(R.id.shop_name).isShown());
        assertTrue(createShop.findViewById(R.id.open_circle).isShown());

        AppPrefs.setOpenShopStatus(app, true);
        // Logged in with an open shop: only this combination reaches the main screen.
        MainActivity main = TestBackend.open(splashRoute());
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.activity_group_radioGroup);
        String[] titles = app.getResources().getStringArray(R.array.main_tabs_name);
        // The tab labels must come from the string array in order, so tab i shows the array's
        // entry i.
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // the supplier market is the default tab: its page comes from the (stand-in) server
        WebActivity market = (WebActivity) showTab(main, 1);
        // The market page's URL is read from the app's WebView; it must start with the server base
        // that `TestBackend` stored, followed by the supplier path.
        String page = ((WebView) market.findViewById(R.id.webview)).getUrl();
        assertTrue(page, page.startsWith(backend.server.baseUrl() + "supplier/"));
        // Switching to tab 0 must attach the home screen, whose grid is then visible.
        HomeActivity home = (HomeActivity) showTab(main, 0);
        assertTrue(home.findViewById(R.id.home_grid).isShown());
        MessageCenterActivity messages = (MessageCenterActivity) showTab(main, 2);
        assertTrue(messages.findViewById(R.id.viewpager_im).isShown());
    }
}
