/*
 * Checks the debug panel on the settings screen. With the debug flag on and a user logged in,
 * picking an entry on each environment screen stores that choice in AppPrefs and moves
 * HttpApiImpl's API URL, while AppUtils.resolveUrl keeps pointing at the test backend's server.
 * The second test checks that the environment chooser's standard entry starts
 * ChangeStandardEnvironment. The pick helper runs the steps in order: a row click on the panel,
 * opening the screen that click started, then an item click on that screen's list.
 */
package com.valnorix.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.TestBackend;
import com.valnorix.circle.http.HttpApiImpl;
import com.valnorix.circle.profile.activity.SettingActivity;
import com.valnorix.circle.util.AppUtils;
import com.valnorix.circle.util.LogUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The debug panel's environment screens: a choice is stored and moves its host's base. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentSwitchTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @After
    public void releaseBuild() {
        // LogUtil.debugEnabled is a static field that outlives a test in the same JVM, so it is
        // reset after each test; otherwise later tests would inherit a debug build.
        LogUtil.debugEnabled = false;
    }

    /** Opens the environment screen behind the debug panel's row and picks its list's entry. */
    private static <T extends BaseActivity> T pick(SettingActivity settings, int row, int list, int position) throws Exception {
        settings.findViewById(row).performClick();
        // The row click only records an intent on the settings screen's shadow; TestBackend.open
        // builds a running screen from it, typed as whatever the caller assigns to T.
        T screen = TestBackend.open(shadowOf(settings).getNextStartedActivity());
        ListView options = screen.findViewById(list);
        // performItemClick needs a row view, so the adapter builds one for that position on the
        // spot, with no recycled view passed in.
        options.performItemClick(options.getAdapter().getView(position, null, options), position, 0);
        return screen;
    }

    @Test
    public void debugPanelChoicesAreStoredAndMoveTheirHostsWhileServerBaseWins() throws Exception {
        LogUtil.debugEnabled = true; // a debug build (showlog.log present)
        backend.logIn();
        SettingActivity settings = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        // The debug rows clicked below live in layout_test, which is visible only in this debug,
        // logged-in state.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_test).getVisibility());

        pick(settings, R.id.tv_host_setting_setting, R.id.mob_api_list, 1);
        assertEquals("apilab", AppPrefs.getSetting(settings, "moburl"));
        assertEquals("http://apilab.app.example/2.0/", HttpApiImpl.getApiUrl(settings));

        pick(settings, R.id.tv_wap_setting, R.id.list, 1);
        assertEquals("zhifu.newlab", AppPrefs.getSetting(settings, "wapUrl"));

        // this machine's server still takes every request
        assertTrue(AppUtils.resolveUrl("fenxiao/splash").startsWith(backend.server.baseUrl()));
    }

    @Test
    public void theEnvironmentScreensStandardEntryOpensTheStandardEnvironmentScreen() throws Exception {
        LogUtil.debugEnabled = true;
        EnvironmentSetActivity environments = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), EnvironmentSetActivity.class));
        environments.findViewById(R.id.standard_env).performClick();
        Intent started = shadowOf(environments).getNextStartedActivity();
        assertEquals(ChangeStandardEnvironment.class.getName(), started.getComponent().getClassName());
    }
}
