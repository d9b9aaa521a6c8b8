/*
 * Boots the app under Robolectric against a local BackendStandInServer and follows the chain of
 * started activities, printing each screen's class and visible texts. Server settings are written
 * first. Then each screen is built, idled, dumped and idled again, and the next started intent, if
 * any, becomes the next screen.
 */
package com.valnorix.circle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.circle.http.HttpApiImpl;
import com.valnorix.circle.purse.crypto.ApiSigner;
import com.valnorix.circle.standin.BackendStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as the manifest joins it (its Application, then the launcher activity) against
 * the backend stand-in on this machine, and prints every screen it reaches with the texts it
 * shows. Run: mvn -q test -Dtest=StartApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        BackendStandInServer server = new BackendStandInServer(0);
        server.start();
        // The finally stops the server even when a screen throws.
        try {
            ValnorixApplication app = (ValnorixApplication) RuntimeEnvironment.getApplication();
            // the chat server's front door: the websocket there, every other request on to the backend
            AppPrefs.putSetting(app, HttpApiImpl.SETTING_SERVER_BASE, server.im.baseUrl());
            // Both settings are written before any activity is built, so the first screen already
            // sees them.
            AppPrefs.putSetting(app, ApiSigner.SETTING_SERVER_KEY, server.wallet.publicKey());
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // At most six screens; the walk also ends when a screen starts no activity, as
            // getNextStartedActivity then gives null.
            for (int screen = 0; screen < 6 && intent != null; screen++) {
                // The intent must name its component, since the class is loaded from that name.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // setup drives the activity through create, start and resume, so its views exist.
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                // Runs main-looper work due within 500 ms before the texts are read.
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                System.out.println("screen: " + type.getName());
                for (String text : texts(activity.getWindow().getDecorView(), new ArrayList<String>())) {
                    System.out.println("    " + text);
                }
                // Lets delayed work of up to 3.5 s more run, so a screen that moves on by a timer
                // has started its next activity.
                ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Depth first; a view that is not VISIBLE is skipped with its whole subtree, and empty texts
     * are left out. Buttons extend TextView, so their labels are listed too.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }
}
