package com.valnorix.circle.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushStandIn;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.CoreService;
import com.valnorix.circle.StartTest;
import com.valnorix.circle.TestBackend;
import com.valnorix.circle.activity.MainActivity;
import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.activity.WelcomeActivity;
import com.valnorix.circle.standin.AccountStandIn;
import com.valnorix.circle.standin.BackendStandInServer;
import com.valnorix.circle.util.PushAlarm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** Push: registration and token upload, messages to notifications and the lock screen, the keep-alive broadcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartTest.TabGroupShadow.class)
public class PushTest {

    /**
     * A new backend per test, so push tokens and statistics calls start empty each time.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs in and opens the main screen, which registers the app for push. */
    private MainActivity loggedInMain(AccountStandIn.User user) throws Exception {
        // The login comes first, so MainActivity opens for a signed-in user and registers for
        // push.
        backend.logIn(user);
        return TestBackend.open(new Intent(app, MainActivity.class));
    }

    @Test
    public void registrationStoresTheTokenAndTheNextLoginUploadsIt() throws Exception {
        AccountStandIn.User user = backend.logIn();
        TestBackend.open(new Intent(app, MainActivity.class));
        // Registration has stored the token in the app settings by the time the main screen is
        // open.
        String token = AppPrefs.getXgToken(app);
        assertNotNull(token);
        assertEquals(XGPushStandIn.registeredToken(), token);

        // The token already saved is sent with the second login and is now on the server for this
        // user.
        backend.logIn(user);
        assertEquals(token, backend.server.push.tokenOf(user));
    }

    @Test
    public void messageShowsANotificationWithBadgeAndItsTapOpensTheLink() throws Exception {
        loggedInMain(backend.logIn());
        String page = backend.server.baseUrl() + "hd/sale";
        // The route link carries JSON with the page URL, URL-encoded as the app's router reads it.
        String link = "valnorix://openurl.valnorix/?json_params=" + URLEncoder.encode("{\"url\":\"" + page + "\"}", "UTF-8");
        assertTrue(XGPushStandIn.pushTextMessage(app, "上新啦", "三件新品", "{\"eid\":\"e7\",\"badge\":3,\"show_in_app\":1,"
                + "\"event\":{\"url\":\"" + link.replace("\"", "\\\"") + "\"}}"));
        TestBackend.settle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted with id 1.
        Notification shown = shadowOf(notifications).getNotification(1);
        assertNotNull(shown);
        Intent badge = null;
        // The loop keeps the last badge broadcast, so the count checked is the most recent one, 3.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) badge = sent;
        }
        assertEquals(3, badge.getIntExtra("badge_count", 0));
        boolean receipt = false;
        for (BackendStandInServer.StatisticsCall call : backend.server.statisticsCalls()) {
            // The server records a statistics call carrying the message's eid, here "event_id:e7",
            // on the messagepush path.
            receipt |= call.path.equals("statistics/fun_messagepush") && "event_id:e7".equals(call.params.get("detail"));
        }
        assertTrue(receipt);

        // The tap is replayed from the PendingIntent's saved intent: MainActivity opens and hands
        // the link on to WebActivity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        MainActivity main = TestBackend.open(tap);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        // The uri only has to start with the page, as the app may add parameters to it.
        assertTrue(opened.getStringExtra("uri"), opened.getStringExtra("uri").startsWith(page));
    }

    @Test
    public void aTapOnANotificationTheServiceShowedGoesThroughTheSplashToTheLink() throws Exception {
        loggedInMain(backend.logIn());
        // Marks the app as past its first start, so the splash goes on to MainActivity.
        AppPrefs.setFirst(app, false);
        String page = backend.server.baseUrl() + "hd/news";
        String link = "valnorix://openurl.valnorix/?json_params=" + URLEncoder.encode("{\"url\":\"" + page + "\"}", "UTF-8");
        // Here the service showed the notification itself, so the tap goes through the splash
        // screen instead of straight to MainActivity.
        assertTrue(XGPushStandIn.clickNotification(app, "{\"event\":{\"url\":\"" + link.replace("\"", "\\\"") + "\"}}"));

        WelcomeActivity splash = TestBackend.open(shadowOf(app).getNextStartedActivity());
        // Three seconds of looper time lets the splash screen move on and start MainActivity.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        MainActivity main = TestBackend.open(shadowOf(splash).getNextStartedActivity());
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("uri"), opened.getStringExtra("uri").startsWith(page));
    }

    @Test
    public void pictureMessageOnALockedScreenShowsTheLockPageWhichUnlocksToMain() throws Exception {
        loggedInMain(backend.logIn());
        // A blank 60×30 PNG is enough: the message only needs a picture URL the app can load.
        BufferedImage image = new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String picture = backend.server.addPicture(png.toByteArray(), "image/png");
        // Restricted input mode is how the keyguard reports the screen as locked, which together
        // with lock_push 1 makes the app start the lock page.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);

        XGPushStandIn.pushTextMessage(app, "活动", "限时", "{\"eid\":\"e9\",\"url\":\"" + picture + "\",\"lock_push\":1,\"show_in_app\":1,\"event\":{\"login\":0}}");
        Intent lockPage = null;
        // The lock page starts only after the picture has loaded, so the loop settles up to ten
        // times and checks every activity started from the application.
        for (int i = 0; i < 10 && lockPage == null; i++) {
            TestBackend.settle();
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (started.getComponent().getClassName().equals(LockScreenActivity.class.getName())) lockPage = started;
            }
        }
        assertEquals(LockScreenActivity.class.getName(), lockPage.getComponent().getClassName());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification gets a big content view because the message carries a picture.
        assertNotNull(shadowOf(notifications).getNotification(1).bigContentView);

        LockScreenActivity lock = TestBackend.open(lockPage);
        // The lock page's intoPage button starts the unlock screen, which starts MainActivity
        // after 500 ms of looper time.
        lock.findViewById(com.valnorix.circle.R.id.intoPage).performClick();
        UnLockActivity unlock = TestBackend.open(shadowOf(lock).getNextStartedActivity());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent main = shadowOf(unlock).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The message's eid reaches MainActivity as the "eid" extra.
        assertEquals("e9", main.getStringExtra("eid"));
    }

    @Test
    public void keepAliveBroadcastsRestartTheServiceOnlyForALoggedInUser() throws Exception {
        // logged out: the boot broadcast starts nothing
        app.sendBroadcast(new Intent("android.intent.action.BOOT_COMPLETED").setPackage(app.getPackageName()));
        TestBackend.settle();
        // The receiver checks for a logged-in user before starting anything, so no service starts
        // before the login.
        assertNull(shadowOf(app).getNextStartedService());

        backend.logIn();
        app.sendBroadcast(new Intent("android.intent.action.BOOT_COMPLETED").setPackage(app.getPackageName()));
        TestBackend.settle();
        // After the login the same broadcast starts CoreService.
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // the polling alarm reaches the app's receiver when it goes off
        PushAlarm.setPushAlarm(app, 1, "com.valnorix.circle.alarm.GET_PUSH_ACTION");
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Sending the alarm's PendingIntent stands for the alarm going off.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        TestBackend.settle();
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
