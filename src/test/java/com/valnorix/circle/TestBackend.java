/*
 * Shared JUnit rule and helpers for the screen tests. `before()` runs in a fixed order: it wipes
 * the static state a real process restart would lose (AppPrefs string copies, the router's last
 * link, the SMS receiver), starts a new `BackendStandInServer` on a free port, stores its base URL
 * and wallet key as app settings, and swaps the platform feature-flag object for a fake with one
 * flag off. `after()` drains pending toasts, puts the original flags back and stops the server.
 * The static helpers (`open`, `settle`, `logIn`, `shows`, `pullDown`) build screens and feed them
 * input the way a user would, advancing the main looper while server replies arrive on other
 * threads.
 */
package com.valnorix.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.EditText;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.valnorix.circle.http.HttpApiImpl;
import com.valnorix.circle.purse.crypto.ApiSigner;
import com.valnorix.circle.profile.activity.LoginActivity;
import com.valnorix.circle.standin.AccountStandIn;
import com.valnorix.circle.standin.BackendStandInServer;

import org.junit.rules.ExternalResource;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * Shared by the screen tests: starts the backend stand-in and points the app at it (as StartTest
 * does), turns off the SDK-sandbox platform flag the main screen's tab host trips on, and opens
 * screens the way the app does. Use as {@code @Rule public TestBackend backend = new TestBackend();}
 * (robolectric.properties gives every test class the tab host's shadows).
 */
public class TestBackend extends ExternalResource {

    /**
     * Robolectric's Activity shadow answers getParent() from a field of its own that nothing sets;
     * a tab's screen asks it for the main screen. This answers as the framework does. Every test
     * class has it (robolectric.properties), so the shared sandbox never holds two Activity shadows.
     */
    @Implements(Activity.class)
    public static class TabScreenShadow extends ShadowActivity {
        /**
         * Robolectric injects the activity this shadow belongs to.
         */
        @RealObject
        private Activity activity;

        @Implementation
        @Override
        protected Activity getParent() {
            // Reads the framework's private `mParent` field, which the LocalActivityManager sets
            // when it embeds a tab's screen; a top-level activity keeps it null.
            return ReflectionHelpers.getField(activity, "mParent");
        }
    }

    /**
     * A new server for every test, so seeded users, orders and releases never carry over between
     * tests.
     */
    public BackendStandInServer server;
    /**
     * The platform's original flag object, kept here so `after()` can restore it.
     */
    private FeatureFlags platformFlags;

    @Override
    protected void before() throws Exception {
        // a fresh process: the stored login's copies that AppPrefs keeps in static fields are gone
        for (java.lang.reflect.Field field : AppPrefs.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (java.lang.reflect.Modifier.isStatic(modifiers) && !java.lang.reflect.Modifier.isFinal(modifiers)
                    && field.getType() == String.class) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        // nor the router's memory of the last link (each test's clock starts again), nor the SMS
        // receiver registered with an earlier test's application
        com.valnorix.circle.util.UrlRouter.lastUrl = null;
        ReflectionHelpers.setStaticField(SMSReceiver.class, "receiver", null);
        ReflectionHelpers.<java.util.List<?>>getStaticField(SMSReceiver.class, "listeners").clear();
        // Clears the stored access token so no test starts with a session from an earlier one.
        AppPrefs.setAccessToken(RuntimeEnvironment.getApplication(), null);
        // Port 0 lets the server bind any free port; `baseUrl()` then carries the chosen port,
        // which is why the URL is read after `start()`.
        server = new BackendStandInServer(0);
        server.start();
        // The app reads its server base from this setting, so every request goes to this test's
        // server; the setting must be written before any screen is built.
        AppPrefs.putSetting(RuntimeEnvironment.getApplication(), HttpApiImpl.SETTING_SERVER_BASE, server.baseUrl());
        // Stores the server wallet's public key under the signer's setting, so the signer and the
        // server work from the same key.
        AppPrefs.putSetting(RuntimeEnvironment.getApplication(), ApiSigner.SETTING_SERVER_KEY, server.wallet.publicKey());
        // The main screen hosts its tabs with LocalActivityManager, which launches them through
        // ActivityThread; on SDK 35 that first asks the system context whether the intent is an SDK
        // sandbox activity, and Robolectric's ActivityThread has no system context. That platform
        // flag is turned off, so the framework launches the tabs as it did before the check.
        platformFlags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
        // The fake wraps the original flags so every other flag keeps its platform value; only the
        // sandbox-activity flag is overridden.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(platformFlags);
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        // The swap is a static field in the shared sandbox, so it stays in place for every later
        // test unless `after()` puts the original back.
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    @Override
    protected void after() {
        // the screens' own toast windows time out, so none is left on a window of the next test
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", platformFlags);
        // Stopped last, after the looper has drained, so callbacks still running during the drain
        // can reach the server.
        server.stop();
    }

    /**
     * Static, so it keeps counting across tests in one class loader while each test gets a new
     * server; every seeded mobile is therefore distinct.
     */
    private static int mobiles;

    /**
     * Seeds a user with a mobile and an open shop in the stand-in and logs in with it through the
     * login screen (LoginActivity's login panel), as a user does: afterwards the app's stored login
     * (logged in, user id, open shop) and the stand-in's session are set. Returns the user.
     */
    public AccountStandIn.User logIn() throws Exception {
        // The mobile is the base number plus the incremented counter. For example, the first call
        // gives 13800000001 with nickname tester1, and the second gives 13800000002.
        AccountStandIn.User user = server.accounts.addUser(String.valueOf(13800000000L + ++mobiles), "secret123", "tester" + mobiles);
        // Opening a shop for the user makes the login route to the main screen rather than to shop
        // creation; the shop name is the nickname plus a fixed suffix.
        server.accounts.openShop(user, user.nickname + "的小店");
        return logIn(user);
    }

    /** Logs the given stand-in user in through the login screen, with the user's mobile and password. */
    public AccountStandIn.User logIn(AccountStandIn.User user) throws Exception {
        LoginActivity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_username)).setText(user.mobile);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(user.password);
        // The click sends the real login request, which answers on a server thread, so the screen
        // only finishes after looper rounds.
        login.findViewById(R.id.btn_login).performClick();
        // At most 10 `settle` rounds, about 5 s of wall time, stopping as soon as the login screen
        // is finishing.
        for (int i = 0; i < 10 && !login.isFinishing(); i++) {
            settle();
        }
        // Failing here, rather than returning, keeps later steps from running against a
        // half-logged-in app.
        if (!login.isFinishing()) throw new AssertionError("login screen did not finish");
        return user;
    }

    /** Lets requests to the stand-in answer on the main looper, about half a second. */
    public static void settle() throws InterruptedException {
        // Each of the 50 rounds advances the looper by 20 ms and sleeps 10 ms. That is 1000 ms of
        // looper time and about 500 ms of real time, so server threads can reply and their posted
        // callbacks run.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Whether a window on screen (CustomToast adds its own) shows the text. */
    public static boolean shows(String text) {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The window-manager shadow lists views added straight to the window manager, which is
        // where the app's own toast windows live.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            TextView message = view.findViewById(R.id.custom_toast_text);
            // A window counts only if it contains the custom toast's text view and that text
            // matches exactly.
            if (message != null && text.contentEquals(message.getText())) return true;
        }
        return false;
    }

    /** A finger drags down over the view from its top, as a user pulls to refresh. */
    public static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // The drag runs down the view's horizontal middle, starting 10 px below its top edge.
        float x = view.getWidth() / 2f;
        float y = 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 30; i++) {
            // Thirty moves of 20 dp each. At density 1 the finger ends 600 px lower, at y=610; the
            // 16 ms steps make it about a half-second gesture.
            y += 20 * view.getResources().getDisplayMetrics().density;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts where the last move ended, at t+496 ms, one frame after the final move.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 31 * 16, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Builds the screen the intent names (created, started, resumed) and lets its first requests answer. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        // The screen class comes from the intent's component, so the intent must be explicit; an
        // intent without a component throws a `NullPointerException` here.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // `setup()` takes the activity through create, start, post-create, resume and becoming
        // visible, so the returned screen is in the same state as a user-launched one.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }
}
