package com.valnorix.circle.api;

import static com.valnorix.circle.TestBackend.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.activity.ActivitySplash;
import com.valnorix.circle.activity.UploadActivity;
import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.activity.WelcomeActivity;
import com.valnorix.circle.http.HttpApiImpl;
import com.valnorix.circle.profile.activity.LoginActivity;
import com.valnorix.circle.profile.data.VersionResponse;
import com.valnorix.circle.standin.BackendStandInServer;
import com.valnorix.circle.util.AppUtils;
import com.valnorix.circle.views.picker.CategoryData;
import com.valnorix.circle.views.picker.GoodsCatalogRequest;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** The network core (ApiClient, http/, request/) as the screens use it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private BackendStandInServer server;
    private ValnorixApplication app;

    @Before
    public void startStandIn() throws Exception {
        // Constructed with 0, and everything later refers to server.baseUrl() rather than a fixed
        // address.
        server = new BackendStandInServer(0);
        server.start();
        app = (ValnorixApplication) RuntimeEnvironment.getApplication();
        // Starting without a token makes the first request of a test run the oauth flow and go out
        // with the token it gets.
        AppPrefs.setAccessToken(app, null);
        // Every host the app builds follows this setting, as the last test checks, so no request
        // leaves for a real server.
        AppPrefs.putSetting(app, HttpApiImpl.SETTING_SERVER_BASE, server.baseUrl());
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /** Runs the main looper (fake clock advancing stepMillis a turn) until the condition holds, at most 10 s. */
    private static void waitFor(Callable<Boolean> condition, long stepMillis) throws Exception {
        // The deadline is wall-clock time because the network runs on real threads, while the
        // looper's clock is the fake one. The 10 ms sleep gives those threads time between turns,
        // and a step of 0 runs due tasks without moving the fake clock.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            ShadowLooper.idleMainLooper(stepMillis, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** A picture file as the photo picker hands it to the upload screen. */
    private String photo() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png());
        }
        return photo.getPath();
    }

    @Test
    public void requestWithoutTokenGetsOneFirstThenItsTypedAnswerOnTheMainThread() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> answers = new CopyOnWriteArrayList<Object>();
        ResponseCallback<VersionResponse> callback = new ResponseCallback<VersionResponse>() {
            @Override
            public void onSuccess(VersionResponse result) {
                // If a callback runs off the main thread, a marker string is stored in place of
                // the result, so the instanceof check below fails with that message.
                answers.add(Looper.myLooper() == Looper.getMainLooper() ? result : "off the main thread");
            }

            @Override
            public void onFailure(int statusCode, VersionResponse result, String rawBody) {
                answers.add("failed " + statusCode + " " + rawBody);
            }
        };
        // The catalog request goes through a different client object than HomeApi, to check that
        // it shares the token the first request obtains.
        final List<Object> catalogs = new CopyOnWriteArrayList<Object>();
        // three requests at once wait for the same oauth/authorize + oauth/access_token round, which
        // the first one's Api client runs; the others, from another client, go out with its token too
        GoodsCatalogRequest.getInstance().loadCatalog(screen, new ResponseCallback<CategoryData>() {
            @Override
            public void onSuccess(CategoryData result) {
                catalogs.add(result);
            }

            @Override
            public void onFailure(int statusCode, CategoryData result, String rawBody) {
                catalogs.add("failed " + statusCode);
            }
        });
        HomeApi.getInstance().getServerConf(screen, callback);
        HomeApi.getInstance().getServerConf(screen, callback);
        // Done once both conf callbacks and the single catalog callback have fired, whether they
        // succeeded or failed.
        waitFor(() -> answers.size() == 2 && catalogs.size() == 1, 0);
        for (Object answer : answers) assertTrue(String.valueOf(answer), answer instanceof VersionResponse);
        assertTrue(String.valueOf(catalogs.get(0)), catalogs.get(0) instanceof CategoryData);
        assertEquals(server.baseUrl(), ((VersionResponse) answers.get(0)).data.apiHost);
        String token = AppPrefs.getAccessToken(app);
        assertEquals(ValnorixApplication.CLIENT_CODE, server.clientOf(token));

        // with the token cleared (logout) the next request runs the flow again
        AppPrefs.setAccessToken(app, null);
        HomeApi.getInstance().getServerConf(screen, callback);
        waitFor(() -> answers.size() == 3, 0);
        assertTrue(String.valueOf(answers.get(2)), answers.get(2) instanceof VersionResponse);
        // A fresh flow must store a token different from the one cleared.
        assertNotEquals(token, AppPrefs.getAccessToken(app));
    }

    @Test
    public void failedRequestsReachTheFailureSlotAndTheScreenShowsTheError() throws Exception {
        // a token this server never issued: HTTP 401
        AppPrefs.setAccessToken(app, "not-issued");
        // Slot 0 takes the status and slot 1 the raw body; an array lets the anonymous callback
        // write to them.
        final Object[] failure = new Object[2];
        HomeApi.getInstance().getServerConf(Robolectric.buildActivity(Activity.class).setup().get(),
                new ResponseCallback<VersionResponse>() {
                    @Override
                    public void onFailure(int statusCode, VersionResponse result, String rawBody) {
                        failure[0] = statusCode;
                        failure[1] = rawBody;
                    }
                });
        waitFor(() -> failure[0] != null, 0);
        assertEquals(401, failure[0]);
        assertTrue(String.valueOf(failure[1]), String.valueOf(failure[1]).contains("40001"));

        // the stand-in not running: the upload screen says so and closes
        server.stop();
        final UploadActivity screen = Robolectric.buildActivity(UploadActivity.class,
                new Intent(app, UploadActivity.class).putExtra(UploadActivity.SOURCE, UploadActivity.SOURCE_PHOTO))
                .setup().get();
        // With nothing listening, the upload fails; the screen must still finish and show 上传失败.
        screen.onChoosePhoto(photo());
        waitFor(screen::isFinishing, 0);
        assertTrue(shows("上传失败"));
    }

    @Test
    public void splashShowsTheServersImageAndATapOpensItsLinkWhichStaysUntilBack() throws Exception {
        // Splash times are in seconds: the window runs from a minute ago to ten minutes ahead, so
        // the splash is current.
        long now = System.currentTimeMillis() / 1000;
        String link = server.baseUrl() + "hd/spring";
        AppPrefs.setFirst(app, false);
        server.addSplash(now - 60, now + 600, server.addPicture(png(), "image/png"), link, true);

        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity splash = controller.get();
        final ImageView image = splash.findViewById(R.id.iv_splash);
        final View logo = splash.findViewById(R.id.logo_layout);
        waitFor(image::hasOnClickListeners, 0); // the splash info arrived
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS); // the image loads 1 s later
        // Picasso delivers in batches on the fake clock; a slow clock stays clear of the 3 s exit
        waitFor(() -> logo.getVisibility() == View.GONE, 2);

        // Once the logo is gone, the image is visible and has a drawable; a tap opens
        // ActivitySplash with the server's link as the link extra.
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        image.performClick();
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivitySplash.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getStringExtra("link"));

        // the link page covers the splash until the user goes back; no pending exit starts a screen over it
        ActivitySplash linkRouter = Robolectric.buildActivity(ActivitySplash.class, opened).setup().get();
        // ActivitySplash passes the link on to WebActivity.
        Intent page = shadowOf(linkRouter).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // Pausing and stopping the splash, then moving the fake clock 4 s, goes past the 3 s exit;
        // nothing may start and the splash must not finish while it is covered.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Coming back from the link page is what moves the splash on to LoginActivity and finishes
        // it.
        shadowOf(splash).receiveResult(opened, Activity.RESULT_OK, null);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashClickIsCountedThroughTheSecondStackWhichGetsItsOwnToken() throws Exception {
        // Opening ActivitySplash with a link records a click statistic, with no token set
        // beforehand.
        Robolectric.buildActivity(ActivitySplash.class,
                new Intent(app, ActivitySplash.class).putExtra("link", server.baseUrl() + "hd/spring")).setup();
        waitFor(() -> !server.statisticsCalls().isEmpty(), 0);

        // The recorded call names its path, subject, action and the client whose token it used;
        // that same client code must also own the token stored afterwards.
        BackendStandInServer.StatisticsCall call = server.statisticsCalls().get(0);
        assertEquals("statistics/weiquan", call.path);
        assertEquals("home_splash", call.params.get("subject"));
        assertEquals("click", call.params.get("action"));
        assertEquals(ValnorixApplication.CLIENT_CODE, call.client);
        assertEquals(ValnorixApplication.CLIENT_CODE, server.clientOf(AppPrefs.getAccessToken(app)));
    }

    @Test
    public void pictureUploadSendsTheFileAndReturnsTheServersPictureId() throws Exception {
        // CALLER and r travel with the picture, and CALLER comes back in the success broadcast.
        final UploadActivity screen = Robolectric.buildActivity(UploadActivity.class,
                new Intent(app, UploadActivity.class).putExtra(UploadActivity.SOURCE, UploadActivity.SOURCE_PHOTO)
                        .putExtra(UploadActivity.CALLER, "shop_avatar").putExtra("r", "avatar")).setup().get();
        screen.onChoosePhoto(photo());
        waitFor(screen::isFinishing, 0);

        Intent done = null;
        // Keeps the last broadcast with the upload-success action among all those the app sent.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.valnorix.circle.action.upload.success".equals(sent.getAction())) done = sent;
        }
        assertNotNull("no upload result", done);
        assertEquals("shop_avatar", done.getStringExtra("caller"));
        JSONObject picture = (JSONObject) ((JSONArray) ((JSONObject) JSONValue.parse(done.getStringExtra("response")))
                .get("pictures")).get(0);
        byte[] stored = server.picture((String) picture.get("picture_id"));
        assertNotNull(stored);
        assertTrue(stored.length > 0);
    }

    @Test
    public void everyHostAndWebPageFollowsTheServerBaseSetting() {
        String base = server.baseUrl();
        for (String path : new String[] {"fenxiao/splash", "account/login", "im/init", "im/contactlist",
                "getaccountbalance", "captcha/captcha", "cargo/shelf"}) {
            assertTrue(path, AppUtils.resolveUrl(path).startsWith(base));
        }
        // A route resolved with a null third argument is simply the base followed by the route.
        assertEquals(base + UrlConfig.setPasswordRoute, UrlConfig.resolveUrl(app, UrlConfig.setPasswordRoute, null));
        assertEquals(base + "supplier/", UrlConfig.resolveMdWapUrl(app, "http://mfx.shop.example/supplier/"));
    }
}
