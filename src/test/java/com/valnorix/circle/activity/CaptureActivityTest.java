/*
 * Tests the QR scanner end to end. `scan` silences the ringer, builds the scanner, triggers its
 * surface callback so the camera opens, and feeds one NV21 preview frame built by `frame`. It then
 * settles the looper until the scanner finishes or starts another screen, and returns that
 * screen's intent. `frame` draws a ZXing-encoded code in the middle of a white luminance plane
 * sized to the camera's preview. The tests check the routes for an app link, a web link, plain
 * text, and a link with a malformed percent escape.
 */
package com.valnorix.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valnorix.circle.R;
import com.valnorix.circle.TestBackend;
import com.zxing.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

/** QR scanning: a camera frame holding a code is decoded and its text routed. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** Opens the scanner as the router does, hands the camera one preview frame showing the code, returns the screen it opened. */
    private static Intent scan(String text) throws Exception {
        // the phone is on silent: no beep (Robolectric's media player plays no sound files)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The source extra names the main screen as the opener, as the router passes it.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("source", "MainActivity")).setup().get();
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        // No real surface exists under Robolectric, so the callback is called directly; this is
        // what makes the scanner open the camera.
        scanner.surfaceCreated(preview.getHolder()); // the device's surface is ready
        // Reads the private camera field of the `CameraManager` singleton, so the frame is sized
        // to the preview the scanner actually configured.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Delivers the frame as if the camera had produced it; the scanner decodes it on its own
        // thread and posts the result.
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        // Up to 20 `settle` rounds, about 10 s of wall time, stopping once the scanner finishes or
        // has started a screen; `peekNextStartedActivity` leaves the intent in place for the
        // return.
        for (int i = 0; i < 20 && !scanner.isFinishing() && shadowOf(scanner).peekNextStartedActivity() == null; i++) {
            TestBackend.settle();
        }
        scanner.finish();
        // Removes the started intent and returns it, so the next `scan` call never sees it; it is
        // null if nothing was started.
        return shadowOf(scanner).getNextStartedActivity();
    }

    /** A grey-scale (NV21 luminance plane) preview frame with the QR code in the middle of the viewfinder. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // NV21 is a full-size luminance plane followed by a half-size chroma plane. For a 640x480
        // preview that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Every byte is 0xff, so the luminance plane is a white background and only the code's
        // modules are dark.
        Arrays.fill(frame, (byte) 0xff);
        // The code's side is half the shorter dimension: 240 px for a 640x480 preview.
        int side = Math.min(width, height) / 2;
        // The UTF-8 hint lets non-ASCII text, such as the third test's Chinese string, be encoded.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // Centres the code. For 640x480 with side 240, left is (640-240)/2 = 200 and top is
        // (480-240)/2 = 120.
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Only the luminance plane is written, row by row: a dark module at (x, y) becomes
                // byte (top+y)*width + left + x, set to 0.
                if (code.get(x, y)) frame[(top + y) * width + left + x] = 0;
            }
        }
        return frame;
    }

    @Test
    public void scannedCodesOpenTheirScreenALinkOrTheText() throws Exception {
        // An app-scheme link is routed to the screen it names, here the message centre.
        Intent app = scan("valnorix://message_list.valnorix/");
        assertEquals(MessageCenterActivity.class.getName(), app.getComponent().getClassName());

        // A web link opens the web screen with the scanned URL as its uri extra.
        Intent page = scan("http://shop.example/item/42");
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://shop.example/item/42", page.getStringExtra("uri"));

        // Text that is not a link also opens the web screen, carrying the text in its urlcontent
        // extra.
        Intent text = scan("满100减20");
        assertEquals(WebActivity.class.getName(), text.getComponent().getClassName());
        assertTrue(text.getStringExtra("urlcontent"), text.getStringExtra("urlcontent").contains("满100减20"));
    }

    @Test
    public void aRedirectWithABrokenEscapeOpensTheScannedLink() throws Exception {
        // The link ends in a percent sign with no hex digits after it. The test expects the full
        // scanned link to open unchanged, not the redirect target found in the gotoUrl parameter.
        Intent page = scan("http://shop.example/go?gotoUrl=http://shop.example/sale?off=50%");
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://shop.example/go?gotoUrl=http://shop.example/sale?off=50%", page.getStringExtra("uri"));
    }
}
