package com.valnorix.circle;

import android.app.Activity;
import android.content.Intent;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.valnorix.circle.http.HttpApiImpl;
import com.valnorix.circle.standin.BackendStandInServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * Shared by the screen tests: starts the backend stand-in and points the app at it (as StartTest
 * does), turns off the SDK-sandbox platform flag the main screen's tab host trips on, and opens
 * screens the way the app does. Use as {@code @Rule public TestBackend backend = new TestBackend();}
 * with {@code @Config(shadows = StartTest.TabGroupShadow.class)} where the main screen's tabs open.
 */
public class TestBackend extends ExternalResource {

    public BackendStandInServer server;
    private FeatureFlags platformFlags;

    @Override
    protected void before() throws Exception {
        AppPrefs.setAccessToken(RuntimeEnvironment.getApplication(), null);
        server = new BackendStandInServer(0);
        server.start();
        AppPrefs.putSetting(RuntimeEnvironment.getApplication(), HttpApiImpl.SETTING_SERVER_BASE, server.baseUrl());
        platformFlags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(platformFlags);
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    @Override
    protected void after() {
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", platformFlags);
        server.stop();
    }

    /** Lets requests to the stand-in answer on the main looper, about half a second. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Builds the screen the intent names (created, started, resumed) and lets its first requests answer. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }
}
