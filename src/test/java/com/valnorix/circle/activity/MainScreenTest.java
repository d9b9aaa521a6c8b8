/*
 * Tests the main screen after a real login through the login screen. Each test seeds
 * `BackendStandInServer` first: tabs, home items, orders, releases, pop-ups and events. It then
 * logs in with `TestBackend.logIn`, builds the main screen from the intent the login started or
 * from a new one, and reads the tab shown through the screen's `LocalActivityManager`. Pictures
 * are PNGs stored on the server and told apart by width, so a loaded image proves which URL it
 * came from. Asynchronous loads are awaited with `waitFor`, which advances the looper until a
 * condition holds or 10 s pass. Started screens are read from the application's shadow, which
 * removes each intent as it is read.
 */
package com.valnorix.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.StartTest;
import com.valnorix.circle.TestBackend;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.dialog.EverydayDialog;
import com.valnorix.circle.goods.activity.GoodsListActivity;
import com.valnorix.circle.profile.activity.LoginActivity;
import com.valnorix.circle.purse.activity.ProfilePurseActivity;
import com.valnorix.circle.standin.AccountStandIn;
import com.valnorix.circle.standin.BackendStandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** The main screen: its tabs, the shop home, the upgrade prompt, the daily pop-up, leaving and the web tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The application is where the login and the tabs start their screens, so started intents are
     * read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A picture stored in the stand-in, told apart by its width. */
    private String picture(int width) throws Exception {
        // The PNG is width by 8 pixels; only the width matters, since it is what the asserts read
        // back from the loaded bitmap.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        // The server stores the bytes and returns the URL the app will load them from.
        return backend.server.addPicture(out.toByteArray(), "image/png");
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s of wall time, not looper time, because image loads and server
        // replies happen on real threads.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            // Each failed check advances the looper by 20 ms and sleeps 10 ms, so posted callbacks
            // run and other threads make progress.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** The screen the login started (the main screen), built with its first requests answered. */
    private MainActivity mainAfterLogin() throws Exception {
        // The login screen starts the main screen through the application. Reading that intent
        // removes it, so later reads see only newer starts.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return TestBackend.open(next);
    }

    /** The screen the main screen shows in its container. */
    private static Activity shown(MainActivity main) {
        // The current activity of the screen's `LocalActivityManager` is the tab on display.
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** The width of the icon a tab shows when checked (true) or not. */
    private static int iconWidth(RadioButton tab, boolean checked) {
        // Index 1 of the compound drawables is the top one, the tab's icon.
        StateListDrawable icon = (StateListDrawable) tab.getCompoundDrawables()[1];
        // A `state_checked` set selects the checked picture, and an empty set falls through to the
        // default (unchecked) entry.
        int index = icon.findStateDrawableIndex(checked ? new int[]{android.R.attr.state_checked} : new int[0]);
        Drawable drawable = icon.getStateDrawable(index);
        // The cast only succeeds once a loaded bitmap has replaced the layout's icon, which is why
        // callers wait for loading first.
        return ((BitmapDrawable) drawable).getBitmap().getWidth();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The view in the dialog's window whose text is the given one. */
    private static View withText(View root, String text) {
        // A depth-first search that returns the first `TextView` whose text matches exactly, or
        // null if none does.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether a window on screen (CustomToast adds its own) shows the text. */
    private static boolean toastShows(String text) {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            TextView message = view.findViewById(R.id.custom_toast_text);
            if (message != null && text.contentEquals(message.getText())) return true;
        }
        return false;
    }

    /** A back key press as the system delivers it to the screen's window. */
    private static void pressBack(Activity screen) {
        // Both down and up are dispatched, because the screen's back handling responds to a
        // complete key press.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void afterLoginTheMainScreenShowsTheServersTabsAndATapShowsEachTab() throws Exception {
        BackendStandInServer server = backend.server;
        // Each tab gets an unchecked and a checked picture whose widths (20+i and 30+i) let each
        // icon be traced to its URL.
        server.home.addTab("小店", picture(20), picture(30));
        server.home.addTab("货源", picture(21), picture(31));
        server.home.addTab("聊天", picture(22), picture(32));
        backend.logIn();

        MainActivity main = mainAfterLogin();
        // The screen a login opens first shows the web tab.
        assertTrue(shown(main) instanceof WebActivity);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.activity_group_radioGroup);
        final RadioButton first = (RadioButton) tabs.getChildAt(0);
        // the icons are set once their pictures have loaded
        waitFor(() -> first.getCompoundDrawables()[1].getCurrent() instanceof BitmapDrawable);
        String[] names = {"小店", "货源", "聊天"};
        for (int i = 0; i < 3; i++) {
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            assertEquals(names[i], tab.getText().toString());
            // Tab i shows width 20+i when unchecked and 30+i when checked; for example, tab 1
            // shows 21 and 31.
            assertEquals(20 + i, iconWidth(tab, false));
            assertEquals(30 + i, iconWidth(tab, true));
        }

        // A click on a tab's radio button is what switches the container; `settle` lets the new
        // tab's requests answer.
        tabs.getChildAt(0).performClick();
        TestBackend.settle();
        assertTrue(shown(main) instanceof HomeActivity);
        tabs.getChildAt(2).performClick();
        TestBackend.settle();
        assertTrue(shown(main) instanceof MessageCenterActivity);
    }

    @Test
    public void shopHomeShowsTheShopItsSalesAdsAndItemsAndEachOpensItsScreen() throws Exception {
        BackendStandInServer server = backend.server;
        AccountStandIn.User user = backend.logIn();
        // The avatar is set on the server's user object after login but before the home tab is
        // built, so the home's first request sees it.
        user.avatar = picture(40);
        long now = System.currentTimeMillis();
        // One order today and one three days ago: today shows 1 order with income 12.50, and total
        // income is 12.50 + 30.00 = 42.50.
        server.wallet.addOrder(user, "12.50", now);
        server.wallet.addOrder(user, "30.00", now - 3 * 24 * 3600 * 1000L);
        server.wallet.addVisitors(user, 7);
        String adLink = server.baseUrl() + "hd/summer";
        server.home.addBannerAd(picture(50), adLink);
        // Arguments are rank, name, a flag, picture and link. With flag 0 the third item is left
        // out of the grid, leaving 2, ordered by rank.
        server.shops.addHomeItem(2, "商品管理", 1, picture(12), "valnorix://goods_mg.valnorix/");
        server.shops.addHomeItem(1, "我的钱包", 1, picture(13), "valnorix://purse.valnorix/");
        server.shops.addHomeItem(3, "未上线", 0, picture(14), "valnorix://wx_pay.valnorix/");
        // Removes the main screen intent from the login, so the next read sees the grid tap's
        // intent.
        shadowOf(app).getNextStartedActivity(); // the main screen the login opened

        // The extra opens the main screen on tab 0, the shop home.
        MainActivity main = TestBackend.open(new Intent(app, MainActivity.class).putExtra("checkedTabPosition", 0));
        final HomeActivity home = (HomeActivity) shown(main);
        final ImageView avatar = (ImageView) home.findViewById(R.id.home_head_icon);
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 40);
        assertEquals(user.shopName, text(home, R.id.home_shop_name));
        assertEquals("1", text(home, R.id.today_order));
        assertEquals("12.50", text(home, R.id.today_income));
        assertEquals("7", text(home, R.id.total_visitor));
        assertEquals("42.50", text(home, R.id.total_income));

        // the shown items, by rank; a tap opens the item's screen
        GridView grid = (GridView) home.findViewById(R.id.home_grid);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("我的钱包", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.home_item_name)).getText());
        // Position 1 is the rank-2 item, goods management, whose link opens the goods list with
        // the user's shop id.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent item = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(user.shopId, item.getStringExtra("shop_id"));

        // the banner ad: a tap opens its link
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_ad_view).getVisibility());
        // The banner's pager is found inside the ad view, since its id may repeat elsewhere in the
        // layout.
        ViewPager ads = (ViewPager) home.findViewById(R.id.home_ad_view).findViewById(R.id.pager);
        // Its first child is the page for the single seeded ad.
        ads.getChildAt(0).performClick();
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(adLink, ad.getStringExtra("uri"));
    }

    @Test
    public void newerReleaseIsOfferedWithItsMessageAndConfirmDownloadsIt() throws Exception {
        BackendStandInServer server = backend.server;
        // A release one version newer than the installed code, so the main screen offers it.
        server.publishRelease(ValnorixApplication.VERSION_CODE + 1, "9.9.9", "修复了若干问题", false);
        // Four bytes that begin like a ZIP archive; they form no package signed as the app is.
        server.home.setReleaseFile(new byte[]{'P', 'K', 3, 4});
        backend.logIn();
        MainActivity main = mainAfterLogin();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        View window = prompt.getWindow().getDecorView();
        assertNotNull(withText(window, "修复了若干问题"));
        // Confirming closes the prompt and starts the download.
        withText(window, "确认").performClick();
        assertFalse(prompt.isShowing());
        // the download runs with its progress in a notification; the file it gets is not a package
        // signed like the app, so it is removed again and no installer opens
        final NotificationManager notifications =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download posts its progress as notification 0 as soon as it starts.
        assertNotNull(shadowOf(notifications).getNotification(0));
        // Waits until the download finishes and its notification is gone.
        waitFor(() -> shadowOf(notifications).getAllNotifications().isEmpty());
        // The downloaded file, named with the client code, has been deleted because it did not
        // pass as a package of the app.
        assertFalse(new File(Environment.getExternalStorageDirectory(),
                "circleapp_" + ValnorixApplication.CLIENT_CODE + ".apk").exists());
        // No installer screen was started.
        assertNull(shadowOf(app).getNextStartedActivity());
        // After the download, `UrlConfig.domain` holds the download URL under the server base.
        assertEquals(server.baseUrl() + "download/circleapp.apk", UrlConfig.domain);
    }

    @Test
    public void dailyPopUpShowsOnceADayAndATapOpensItsLink() throws Exception {
        BackendStandInServer server = backend.server;
        String link = server.baseUrl() + "hd/daily";
        // Seeds the daily pop-up with a 60-pixel picture and its link.
        server.home.setPicAlert(picture(60), link);
        backend.logIn();
        mainAfterLogin();

        Dialog popUp = ShadowDialog.getLatestDialog();
        assertTrue(popUp instanceof EverydayDialog);
        assertTrue(popUp.isShowing());
        final ImageView image = (ImageView) popUp.findViewById(R.id.iv_img);
        // Waits until the pop-up's image holds the seeded 60-pixel picture.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 60);
        // Tapping the image both closes the pop-up and opens its link in the web screen.
        image.performClick();
        assertFalse(popUp.isShowing());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getStringExtra("uri"));

        // the same day the main screen opens without it
        int shown = ShadowDialog.getShownDialogs().size();
        TestBackend.open(new Intent(app, MainActivity.class));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backOnceAsksForASecondPressWhichLeaves() throws Exception {
        backend.logIn();
        MainActivity main = mainAfterLogin();
        Activity tab = shown(main);

        // The first press shows the exit toast and closes neither the main screen nor its tab.
        pressBack(main);
        assertTrue(toastShows("再按一次退出美丽微店"));
        assertFalse(main.isFinishing());
        assertFalse(tab.isFinishing());
        // The second press finishes the main screen.
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void webTabLoadsItsPageRoutesValnorixLinksAndClosesOnLogout() throws Exception {
        AccountStandIn.User user = backend.logIn();
        MainActivity main = mainAfterLogin();
        WebActivity web = (WebActivity) shown(main);
        // The app's WebView wraps a platform `WebView`; `getView` returns that platform view,
        // which Robolectric shadows and records loads for.
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.webview)).getView();
        // The web tab loads the supplier root under the server base, the last URL recorded on the
        // platform view.
        assertEquals(backend.server.baseUrl() + "supplier/", shadowOf(page).getLastLoadedUrl());
        // the market's root page: the tab bar shows and the page has no back button
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_tab).getVisibility());
        assertEquals(View.INVISIBLE, web.findViewById(R.id.btn_back).getVisibility());

        WebViewClient client = shadowOf(page).getWebViewClient();
        // Returning true means the app handled the app-scheme link itself and the page does not
        // load it.
        assertTrue(client.shouldOverrideUrlLoading(page, "valnorix://purse.valnorix/"));
        Intent wallet = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfilePurseActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals(user.shopId, wallet.getStringExtra("shop_id"));
        // The page ignores a second link within one second of the first, so the looper is advanced
        // 1100 ms first.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS); // the page ignores a second link within a second
        String detail = backend.server.baseUrl() + "supplier/detail/?twitter_id=7";
        // The openurl link carries URL-encoded JSON with the target url and title, which become
        // the web screen's uri and webtitle extras.
        client.shouldOverrideUrlLoading(page, "valnorix://openurl.valnorix/?json_params="
                + URLEncoder.encode("{\"url\":\"" + detail + "\",\"title\":\"详情\"}", "UTF-8"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(detail, opened.getStringExtra("uri"));
        assertEquals("详情", opened.getStringExtra("webtitle"));

        // logging out (the settings send it, then open the login screen) closes the main screen
        app.sendBroadcast(new Intent("com.valnorix.circle.action.logout"));
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        // On logout, the web tab's last load is a script calling the page's logout function.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("window.MLS.didLogout()"));
    }

    @Test
    public void pageBridgeSetsTheTitleButtonAndPagesOffTheMarketRootsHideTheTabs() throws Exception {
        backend.logIn();
        MainActivity main = mainAfterLogin();
        WebActivity web = (WebActivity) shown(main);
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.webview)).getView();
        WebViewClient client = shadowOf(page).getWebViewClient();

        // the page asks for a title button through the NetTipPage bridge; it shows once the page has loaded
        WebActivity.MLSJavascriptInterface bridge = (WebActivity.MLSJavascriptInterface) shadowOf(page).getJavascriptInterface("NetTipPage");
        bridge.rightButtonClick("消息", "valnorix://message_list.valnorix/");
        // The title button only shows after the page has loaded, so the load-finished callback is
        // called directly.
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        TextView button = (TextView) web.findViewById(R.id.right_btn);
        assertEquals("消息", button.getText().toString());
        button.performClick();
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a page below the market's roots: the tab bar hides and the page gets its back button
        assertFalse(client.shouldOverrideUrlLoading(page, backend.server.baseUrl() + "supplier/detail/?twitter_id=9"));
        assertEquals(View.GONE, main.findViewById(R.id.rl_tab).getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.btn_back).getVisibility());
    }

    @Test
    public void pickedBannerPictureIsUploadedAndBecomesTheShopsCover() throws Exception {
        AccountStandIn.User user = backend.logIn();
        shadowOf(app).getNextStartedActivity();
        MainActivity main = TestBackend.open(new Intent(app, MainActivity.class).putExtra("checkedTabPosition", 0));
        final HomeActivity home = (HomeActivity) shown(main);

        // Tapping the banner asks the system to pick an image, with `ACTION_PICK`.
        home.findViewById(R.id.home_banner_image).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 70-pixel-wide PNG in the cache directory plays the picked photo; its width identifies
        // it after the upload.
        File photo = new File(app.getCacheDir(), "cover.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(70, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        Files.write(photo.toPath(), png.toByteArray());
        // Delivers the pick result with the photo's file Uri as if the picker had returned it.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The server sets the user's shop cover when the upload arrives, so a non-empty cover
        // proves the upload happened.
        waitFor(() -> !user.shopCover.isEmpty());
        // the home reloads a second later and shows the new cover
        final ImageView banner = (ImageView) home.findViewById(R.id.home_banner_image);
        waitFor(() -> banner.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() == 70);
        assertTrue(toastShows("店铺封面已更新"));
    }

    @Test
    public void incomePanelOpensTheWalletOnlyOnceAPayPasswordIsSet() throws Exception {
        AccountStandIn.User user = backend.logIn();
        shadowOf(app).getNextStartedActivity();
        MainActivity main = TestBackend.open(new Intent(app, MainActivity.class).putExtra("checkedTabPosition", 0));
        HomeActivity home = (HomeActivity) shown(main);

        home.findViewById(R.id.home_income_panel).performClick();
        // The check for a pay password goes to the server, so the looper must settle before the
        // dialog appears.
        TestBackend.settle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(withText(ask.getWindow().getDecorView(), "还没有设置支付密码，现在去设置吗？"));
        // Confirming the dialog opens the web screen at the pay-password page under the server
        // base.
        withText(ask.getWindow().getDecorView(), "确定").performClick();
        Intent setPassword = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), setPassword.getComponent().getClassName());
        assertEquals(backend.server.baseUrl() + "security/?from=weiqua#/setpassword", setPassword.getStringExtra("uri"));

        // Set on the server's user object, so the next click's request finds a pay password.
        user.payPassword = "246810";
        home.findViewById(R.id.home_income_panel).performClick();
        TestBackend.settle();
        // With a pay password set, the same click opens the wallet screen with the shop id and no
        // dialog.
        Intent wallet = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfilePurseActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals(user.shopId, wallet.getStringExtra("shop_id"));
    }

    @Test
    public void upgradeIsOfferedOnlyForANewerReleaseAndAtMostOnceADay() throws Exception {
        BackendStandInServer server = backend.server;
        int installed = ValnorixApplication.VERSION_CODE;
        // A release with the installed version code is not newer, so no dialog may be added.
        server.publishRelease(installed, "1.0", "当前版本", false);
        backend.logIn();
        int dialogs = ShadowDialog.getShownDialogs().size();
        mainAfterLogin();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        server.publishRelease(installed + 1, "9.9.9", "新版本", false);
        // A newer release now exists, so opening the main screen adds exactly one dialog.
        TestBackend.open(new Intent(app, MainActivity.class));
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // Opening the main screen again the same day adds no second prompt.
        TestBackend.open(new Intent(app, MainActivity.class));
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void tabIconsThatFailToLoadFallBackToEachTabsOwnIcons() throws Exception {
        BackendStandInServer server = backend.server;
        server.home.addTab("小店", picture(20), picture(30));
        // The second tab's unchecked picture points at a missing file, so its load fails.
        server.home.addTab("货源", server.baseUrl() + "picture/file/404", picture(31));
        server.home.addTab("聊天", picture(22), picture(32));
        backend.logIn();
        MainActivity main = mainAfterLogin();

        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.activity_group_radioGroup);
        final RadioButton first = (RadioButton) tabs.getChildAt(0);
        // the layout's own icon (a selector resource) is replaced once the pictures fail
        waitFor(() -> shadowOf(first.getCompoundDrawables()[1]).getCreatedFromResId() != R.drawable.tab_icon_myshop);
        // The expected built-in normal and checked icons for each tab, in tab order.
        int[][] icons = {
                {R.drawable.icon_myshop_normal, R.drawable.icon_myshop_checked},
                {R.drawable.icon_fenxiao_normal, R.drawable.icon_fenxiao_checked},
                {R.drawable.icon_message_normal, R.drawable.icon_message_checked}};
        // Every tab, not only the one whose picture failed, uses its own built-in icons.
        for (int i = 0; i < 3; i++) {
            StateListDrawable icon = (StateListDrawable) ((RadioButton) tabs.getChildAt(i)).getCompoundDrawables()[1];
            Drawable checked = icon.getStateDrawable(icon.findStateDrawableIndex(new int[]{android.R.attr.state_checked}));
            Drawable normal = icon.getStateDrawable(icon.findStateDrawableIndex(new int[0]));
            assertEquals(icons[i][0], shadowOf(normal).getCreatedFromResId());
            assertEquals(icons[i][1], shadowOf(checked).getCreatedFromResId());
        }
        // The label still comes from the server even though the icons fell back.
        assertEquals("货源", ((RadioButton) tabs.getChildAt(1)).getText().toString());
    }

    @Test
    public void pushedEventOpensItsLinkAsksForLoginFirstWhenItSaysSoAndAFailedLookupLeavesTheScreen() throws Exception {
        BackendStandInServer server = backend.server;
        String link = server.baseUrl() + "hd/event";
        // Event e1 requires login, so its link is only opened for a logged-in user; otherwise the
        // login screen gets the prompt text.
        server.home.addEvent("e1", link, true, "登录后领取");

        // The rule has cleared the stored login, so the event sends the user to the login screen
        // with the prompt and with the link as schema_url.
        TestBackend.open(new Intent(app, MainActivity.class).putExtra("eid", "e1"));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("登录后领取", login.getStringExtra("login_prompt"));
        assertEquals(link, login.getStringExtra("schema_url"));

        backend.logIn();
        // Drops every start recorded so far, including the main screen the login opened, so the
        // next read is the event's page.
        shadowOf(app).clearNextStartedActivities();
        TestBackend.open(new Intent(app, MainActivity.class).putExtra("eid", "e1"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(link, page.getStringExtra("uri"));

        // the server out of reach: the lookup fails and the main screen stays as it is
        server.stop();
        MainActivity main = TestBackend.open(new Intent(app, MainActivity.class).putExtra("eid", "e1"));
        // An extra `settle` gives the failed request time to report its failure before the
        // asserts.
        TestBackend.settle();
        assertFalse(main.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
