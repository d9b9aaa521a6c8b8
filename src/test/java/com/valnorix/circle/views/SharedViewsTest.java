package com.valnorix.circle.views;

import static com.valnorix.circle.TestBackend.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.MessageCenterActivity;
import com.valnorix.circle.activity.TextActivity;
import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.http.HttpApiImpl;
import com.valnorix.circle.profile.activity.LoginActivity;
import com.valnorix.circle.profile.activity.SettingActivity;
import com.valnorix.circle.standin.BackendStandInServer;
import com.valnorix.circle.supplier.activity.ManageSupplyActivity;
import com.valnorix.circle.supplier.activity.NewSpUsermanagerActivity;
import com.valnorix.circle.supplier.activity.SupplierProxyTemplateActivity;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.views.picker.WheelView;
import com.valnorix.circle.widget.recyclerview.MLSRecyclerView;
import com.valnorix.circle.widget.listview.RefreshListView;
import com.zxing.util.QrCodeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The shared views, dialogs and helpers, each through a screen that uses it. */
@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest {

    /**
     * Set only by startServer and stays null in tests that never call it, such as the toast, QR
     * and router tests.
     */
    private BackendStandInServer server;

    /** Lets the screens' toasts time out, so none is left on a window of this test. */
    @After
    public void stopServer() {
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        // The null check lets tests without a backend share this teardown.
        if (server != null) server.stop();
    }

    /** Starts the backend stand-in and points the app at it. */
    private BackendStandInServer startServer() throws Exception {
        server = new BackendStandInServer(0);
        server.start();
        // a token kept from another server would be refused
        AppPrefs.setAccessToken(RuntimeEnvironment.getApplication(), null);
        // Must happen before Robolectric.setupActivity, because screens such as
        // NewSpUsermanagerActivity send their first request while being set up.
        AppPrefs.putSetting(RuntimeEnvironment.getApplication(), HttpApiImpl.SETTING_SERVER_BASE, server.baseUrl());
        return server;
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 10 s. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is measured in real time with nanoTime, because idleMainLooper moves only
        // the looper's fake clock and never reaches a real deadline.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < deadline);
            // Each pass runs the tasks due in the next 20 ms of looper time, and the sleep gives
            // network threads real time to post their answers. For example, the 3 s refresh in the
            // refresh list test needs about 3000 / 20 = 150 passes, which is at least 1.5 s of
            // real sleeping and well inside the 10 s limit.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    @Test
    public void settingsBoxesShowTheirPartsAndButtonsAndRowsReachTheirListeners() throws Exception {
        startServer();
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.ctv_logout).performClick();
        // The newest dialog is the one this click opened, so no reference is kept from the screen.
        MessageBoxDialog box = (MessageBoxDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.setting_sure_to_loginout),
                ((TextView) box.findViewById(R.id.message_text)).getText().toString());
        ViewGroup buttons = (ViewGroup) box.findViewById(R.id.btn_container);
        // Cancel is the first child of the button container and confirm is the second; later steps
        // click them by these positions.
        assertEquals(settings.getString(R.string.cancel), ((TextView) buttons.getChildAt(0)).getText().toString());
        assertEquals(settings.getString(R.string.sure), ((TextView) buttons.getChildAt(1)).getText().toString());
        buttons.getChildAt(0).performClick();
        assertFalse(box.isShowing());

        // confirming closes the box and the screen shows its progress while it logs out
        settings.findViewById(R.id.ctv_logout).performClick();
        box = (MessageBoxDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) box.findViewById(R.id.btn_container)).getChildAt(1).performClick();
        assertFalse(box.isShowing());
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress != box);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return !progress.isShowing(); }
        });

        // a titled list without buttons: a row click reaches the screen's listener with its position
        settings.findViewById(R.id.tv_index_change).performClick();
        box = (MessageBoxDialog) ShadowDialog.getLatestDialog();
        assertEquals("切换首页", ((TextView) box.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.GONE, box.findViewById(R.id.btn_container).getVisibility());
        ListView rows = (ListView) ((ViewGroup) box.findViewById(R.id.custom_layout_container)).getChildAt(0);
        // Running the looper lets the list lay out its rows, so getChildAt(1) returns a row view
        // for the click.
        ShadowLooper.idleMainLooper();
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        // Picking row 1 makes the screen's listener store -1 as the index state, and the same
        // click also closes the box.
        assertEquals(-1, AppPrefs.getIndexState(settings));
        assertFalse(box.isShowing());

        // a box whose button count doesn't match its buttons is refused
        try {
            // The builder is told to expect 2 buttons but gets only one positive button, so create
            // throws IllegalArgumentException.
            new MessageBoxDialog.MessageBoxBuilder(settings, 2).setPositiveButton("确定", 0, 0, null).create();
            // This AssertionError is not an IllegalArgumentException, so the catch below does not
            // swallow it and the test fails.
            throw new AssertionError("a box with fewer buttons than its count was built");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void refreshListPullsToRefreshAndLoadsMoreUntilNoMore() throws Exception {
        // No server is started here, because this screen fills and refreshes its list by itself.
        final TextActivity activity = Robolectric.setupActivity(TextActivity.class);
        final RefreshListView list = (RefreshListView) activity.findViewById(R.id.refresh_listview);
        final View progress = list.findViewById(R.id.progressbar_refresh);
        final ListView rows = list.getListView();

        // pullDown comes from TestBackend and drags the head down far enough to start a refresh.
        pullDown(list);
        assertEquals("refreshing", View.VISIBLE, progress.getVisibility());
        // the screen's onRefresh replaces the rows after 3 s and closes the head
        waitUntil(new Callable<Boolean>() {
            // Once the refresh is done, the first row holds the screen's new text.
            public Boolean call() { return "Refresh0cccccc".equals(rows.getAdapter().getItem(0)); }
        });
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return progress.getVisibility() != View.VISIBLE; }
        });

        // scrolling to the end loads more until the screen says there is no more
        final View loading = list.getFooterView().findViewById(R.id.loading);
        final View noMore = list.getFooterView().findViewById(R.id.nomore);
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Every poll scrolls to the last row again, because each load adds rows and moves
                // the end further down. The loop stops only when the screen has reported that
                // there is nothing more to load.
                rows.setSelection(rows.getCount() - 1);
                return noMore.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, loading.getVisibility());
        // Footer rows are subtracted, so only data rows count toward the 40.
        assertTrue(rows.getCount() - rows.getFooterViewsCount() >= 40);
    }

    @Test
    public void anEmptyAgentListShowsTheEmptyFooter() throws Exception {
        startServer();
        NewSpUsermanagerActivity screen = Robolectric.setupActivity(NewSpUsermanagerActivity.class);
        RefreshListView list = (RefreshListView) screen.findViewById(R.id.refresh_listview);
        final View empty = list.getFooterView().findViewById(R.id.empty_container);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return empty.getVisibility() == View.VISIBLE; }
        });
        // When the list is empty, the footer shows only the empty state and hides both the loading
        // and the no-more parts.
        assertEquals(View.GONE, list.getFooterView().findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, list.getFooterView().findViewById(R.id.nomore).getVisibility());
    }

    @Test
    public void proxyTemplatesShowLoadingThenEmptyWithRetryAndPullToRefresh() throws Exception {
        startServer();
        // Only create is run, so the loading state can be checked before start and resume send the
        // request.
        ActivityController<SupplierProxyTemplateActivity> controller =
                Robolectric.buildActivity(SupplierProxyTemplateActivity.class).create();
        final LoadingWrapperRelative wrapper = (LoadingWrapperRelative) controller.get().findViewById(R.id.content_scrollview);
        final View list = controller.get().findViewById(R.id.listView);
        final View retry = wrapper.findViewById(R.id.loading_retry);
        // loading: the state view covers the list
        assertEquals(View.VISIBLE, wrapper.findViewById(R.id.loading_progress).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // the list request fails (the stand-in has no templates): empty with retry
        controller.start().resume().visible();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return retry.isShown(); }
        });
        assertEquals(View.GONE, list.getVisibility());

        // retry shows the content again and the screen's listener asks once more, which fails again
        retry.performClick();
        // The click swaps the views at once, before any answer arrives, so the list is visible and
        // retry is hidden right after it.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(retry.isShown());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return retry.isShown(); }
        });

        // a pull refreshes through the screen's listener, and its answer closes the head
        RefreshView refreshView = (RefreshView) controller.get().findViewById(R.id.refreshView);
        final View progress = refreshView.findViewById(R.id.progressbar_refresh);
        // The progress bar becomes visible while the pull is running and is hidden again once the
        // screen's refresh gets its answer.
        pullDown(refreshView);
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return progress.getVisibility() != View.VISIBLE; }
        });
    }

    @Test
    public void loginTabsComeFromTitlesAndATapSelectsTheTab() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        HomeTabView tabs = (HomeTabView) login.findViewById(R.id.home_tab);
        // The two tabs are built from the screen's titles, one TextView child per title, with
        // login first and register second.
        assertEquals(2, tabs.getChildCount());
        TextView register = (TextView) tabs.getChildAt(1);
        assertEquals(login.getString(R.string.login_tab_register), register.getText().toString());
        assertTrue(((TextView) tabs.getChildAt(0)).isSelected());

        register.performClick();
        // Running the looper lets the tab click reach the pager, which then shows page 1.
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((android.support.v4.view.ViewPager) login.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(register.isSelected());
        assertFalse(((TextView) tabs.getChildAt(0)).isSelected());
    }

    @Test
    public void categoryPickerCascadesAndReturnsTheDeepestIdAndPath() throws Exception {
        // Each call adds one top, middle and leaf path as id and name pairs. The four paths give
        // 女装 one middle with two leaves, and 男装 two middles with one leaf each.
        startServer().addCatalogPath(1, "女装", 11, "上衣", 111, "T恤");
        server.addCatalogPath(1, "女装", 11, "上衣", 112, "衬衫");
        server.addCatalogPath(2, "男装", 21, "裤子", 211, "牛仔裤");
        server.addCatalogPath(2, "男装", 22, "鞋子", 221, "球鞋");
        ManageSupplyActivity screen = Robolectric.setupActivity(ManageSupplyActivity.class);
        screen.findViewById(R.id.stl_category).performClick();
        final Dialog picker = ShadowDialog.getLatestDialog();
        final WheelView top = (WheelView) picker.findViewById(R.id.category1);
        final WheelView mid = (WheelView) picker.findViewById(R.id.category2);
        final WheelView leaf = (WheelView) picker.findViewById(R.id.category3);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return "T恤".equals(leaf.getSelectedText()); }
        });
        // The first middle, 上衣, has two leaves, T恤 and 衬衫.
        assertEquals(2, leaf.getListSize());

        // a new top fills the lower wheels with its own children
        top.setDefault(1);
        // Choosing top index 1 (男装) resets the middle wheel to its first child, 裤子, and the leaf
        // wheel to that child's first leaf, 牛仔裤.
        assertEquals("裤子", mid.getSelectedText());
        assertEquals("牛仔裤", leaf.getSelectedText());
        assertEquals(2, mid.getListSize());
        // Middle index 1 is 鞋子, whose only leaf is 球鞋.
        mid.setDefault(1);
        assertEquals("球鞋", leaf.getSelectedText());

        picker.findViewById(R.id.ok).performClick();
        assertFalse(picker.isShowing());
        SettingItemLayout category = (SettingItemLayout) screen.findViewById(R.id.stl_category);
        assertEquals("男装>鞋子>球鞋", category.getTips());
        // cid is private to the screen, so it is read by reflection. It holds the deepest chosen
        // id as a String.
        java.lang.reflect.Field cid = ManageSupplyActivity.class.getDeclaredField("cid");
        cid.setAccessible(true);
        assertEquals("221", cid.get(screen));
    }

    @Test
    public void aCatalogWhoseFirstTopHasNoChildListFillsTheWheelsWithoutCrashing() throws Exception {
        // Zero ids and null names give 女装 no middle or leaf entries.
        startServer().addCatalogPath(1, "女装", 0, null, 0, null);
        server.addCatalogPath(2, "男装", 21, "裤子", 211, "牛仔裤");
        ManageSupplyActivity screen = Robolectric.setupActivity(ManageSupplyActivity.class);
        screen.findViewById(R.id.stl_category).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        final WheelView top = (WheelView) picker.findViewById(R.id.category1);
        WheelView mid = (WheelView) picker.findViewById(R.id.category2);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return top.getListSize() == 2; }
        });
        // With the first top selected, the middle wheel stays empty rather than failing.
        assertEquals(0, mid.getListSize());
        top.setDefault(1);
        assertEquals("裤子", mid.getSelectedText());
    }

    @Test
    public void linksOpenTheScreenTheirActionNamesOrTheWebPage() {
        Activity activity = Robolectric.setupActivity(TextActivity.class);
        // A valnorix link whose host names the message list opens MessageCenterActivity.
        UrlRouter.parseProtocol("valnorix://message_list.valnorix/", activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MessageCenterActivity.class.getName(), next.getComponent().getClassName());

        // An http link opens WebActivity and passes the full URL in the "uri" extra.
        UrlRouter.parseProtocol("http://wap.example/goods/1", activity);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://wap.example/goods/1", next.getStringExtra("uri"));
    }

    @Test
    public void qrCodeDecodesBackToItsText() throws Exception {
        String text = "http://wap.example/shop/12?r=分享";
        Bitmap qr = QrCodeUtil.createQrCode(text, 240);
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The bitmap's ARGB pixels are turned into luminance, binarized and decoded by ZXing's QR
        // reader, so the round trip checks the encoding, including the non-ASCII query text.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals(text, new QRCodeReader().decode(image).getText());
    }

    @Test
    public void aNewToastReplacesTheShownOneWhichCloses() {
        Activity activity = Robolectric.setupActivity(TextActivity.class);
        CustomToast first = CustomToast.makeToast(activity, "一", 2000);
        first.show();
        assertTrue(first.isShowing());
        CustomToast second = CustomToast.makeToast(activity, "二", 2000);
        // Showing a second toast closes the one already on screen.
        second.show();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        // 2100 ms is just past the 2000 ms duration, so the second toast has expired.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertFalse(second.isShowing());

        // -1 stays until cancelled
        CustomToast lasting = CustomToast.makeToast(activity, "三", -1);
        lasting.show();
        // After 5000 ms of looper time, far past any timed duration, the -1 toast is still
        // showing.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertTrue(lasting.isShowing());
        lasting.cancel();
        assertFalse(lasting.isShowing());
    }

    @Test
    public void aLoadingListWhoseAdapterIsSetAfterItIsShownStillRuns() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        // The list is built in code with null attributes, so no layout file is involved.
        MLSRecyclerView list = new MLSRecyclerView(screen, null);
        list.setLayoutManager(new LinearLayoutManager(screen));
        screen.setContentView(list);
        ShadowLooper.idleMainLooper(); // its posted setup runs before the data (and the adapter) comes
        // This adapter is set only after the list's posted setup has already run. getAdapter later
        // returns the list's own adapter, which wraps this one.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return 2; }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.getAdapter().getItemCount()); // the two items and the loading footer
    }
}
