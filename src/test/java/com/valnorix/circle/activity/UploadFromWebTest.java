package com.valnorix.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.valnorix.circle.R;
import com.valnorix.circle.TestBackend;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** A web page asks for photos through valnorix://upload: each is uploaded and the page hears the results. */
@RunWith(RobolectricTestRunner.class)
public class UploadFromWebTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Writes a blank 40x30 RGB image as a JPEG into the app's cache directory and returns its
     * path, so the upload screen gets a real, decodable file rather than a made-up path.
     */
    private static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getPath();
    }

    @Test
    public void webPageUploadRequestUploadsEachPhotoAndHandsThePageTheResults() throws Exception {
        backend.logIn();
        WebActivity web = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("uri", backend.server.baseUrl() + "supplier/goods/new"));
        android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) web.findViewById(R.id.webview)).getChildAt(0);
        // Runs a second of pending main-looper work for the freshly opened page before the link is
        // fed to its client.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        String request = "valnorix://upload.valnorix/?json_params=" + URLEncoder.encode("{\"max\":2,\"r\":\"goods_pic\"}", "UTF-8");
        // A true return means the page's WebViewClient took the app link itself instead of letting
        // the WebView navigate to it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request));

        Intent pick = shadowOf(web).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), pick.getComponent().getClassName());
        // The max of 2 in json_params must reach the picker intent as an int extra; the default of
        // 0 makes a missing extra fail.
        assertEquals(2, pick.getIntExtra("max", 0));
        UploadActivity upload = TestBackend.open(pick);
        upload.onChoosePhoto(new String[] {photo("a.jpg"), photo("b.jpg")});
        // The upload finishes asynchronously, so this settles at most 20 times until the screen
        // finishes, then once more so the result can reach the page.
        for (int i = 0; i < 20 && !upload.isFinishing(); i++) TestBackend.settle();
        TestBackend.settle();

        String script = shadowOf(page).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:") && script.contains("onUploadComplete"));
        String quoted = script.substring(script.indexOf("onUploadComplete(") + "onUploadComplete(".length(), script.lastIndexOf(");"));
        // The argument is a quoted JSON string, so the first parse yields a Java String and the
        // second parses that text into the result object.
        JSONObject result = (JSONObject) JSONValue.parse((String) JSONValue.parse(quoted));
        JSONArray pictures = (JSONArray) result.get("pictures");
        assertEquals(2, pictures.size());
        for (Object picture : pictures) {
            assertNotNull(backend.server.picture((String) ((JSONObject) picture).get("picture_id")));
        }
    }
}
