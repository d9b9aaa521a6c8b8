/*
 * Drives the supplier screens end to end under Robolectric, with TestBackend answering the app's
 * requests and holding the server records each test sets up and later checks. Every test except
 * three that open the goods form directly first logs in and reaches the supplier hub through
 * openHub, which clicks through the main tabs and hands the hub link to the market page's web
 * client. From there each test clicks through the real screens, taking each started intent with
 * next or start. It then asserts both what the views show and what the server records now hold.
 * The private helpers find views inside lists, tabs, popups, wheel dialogs and the web page
 * bridge, so the tests can read and tap rows by what they show.
 */
package com.valnorix.circle.supplier;

import static com.valnorix.circle.TestBackend.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.smtt.sdk.WebView;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.StartTest;
import com.valnorix.circle.TestBackend;
import com.valnorix.circle.activity.HomeActivity;
import com.valnorix.circle.activity.MainActivity;
import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.photo.activity.TakePhotoActicity;
import com.valnorix.circle.photo.views.PhotoChooseView;
import com.valnorix.circle.standin.AccountStandIn;
import com.valnorix.circle.standin.SupplierStandIn;
import com.valnorix.circle.supplier.activity.AddOrEditProxyTemplateActivity;
import com.valnorix.circle.supplier.activity.ManageSupplyActivity;
import com.valnorix.circle.supplier.activity.NewSpUsermanagerActivity;
import com.valnorix.circle.supplier.activity.SPHomeActivity;
import com.valnorix.circle.supplier.activity.SearchResultActivity;
import com.valnorix.circle.supplier.activity.SpAfterMarketSettingActivity;
import com.valnorix.circle.supplier.activity.SupplierGoodsListActivity;
import com.valnorix.circle.supplier.activity.SupplierProxyConditionActivity;
import com.valnorix.circle.supplier.activity.SupplierProxyTemplateActivity;
import com.valnorix.circle.supplier.dialog.InviteDialog;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.views.ProxyTemplateLayout;
import com.valnorix.circle.views.SettingItemLayout;
import com.valnorix.circle.views.picker.WheelView;
import com.valnorix.circle.widget.listview.RefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The supplier screens: the hub, supply goods, agent conditions, price templates, agents, after-sales, the invite card. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartTest.TabGroupShadow.class)
public class SupplierTest {

    /**
     * A fresh backend for each test: login, catalog, supplier goods, templates and followers all
     * live on backend.server and start empty, so each test adds just what it needs.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The Robolectric application, which the login starts its first screen from and whose cache
     * directory receives the picture files.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls the condition until it turns true, failing the test after ten seconds. Each round runs
     * the main looper's tasks due within 20 ms, so posted callbacks can fire. It then sleeps 10
     * ms, giving work on other threads time to finish. Tests use it where an activity finishes
     * only after an answer arrives.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** The screen the activity started last, built with its first requests answered. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        // Takes the intent off the activity's started queue, so a later call sees the one after
        // it; a null here fails with a NullPointerException rather than an assertion message.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Unlike start, this keeps no controller, so the returned screen can't be paused, resumed
        // or recreated.
        return TestBackend.open(intent);
    }

    /** Starts the screen the activity started last and keeps its controller (to leave and come back). */
    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> screen) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and becoming visible; settle
        // then lets the requests made on the way in be answered before the caller reads the
        // screen.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        TestBackend.settle();
        return controller;
    }

    /** Logs in and opens the supplier hub the way a link on the supplier market page does. */
    private SPHomeActivity openHub() throws Exception {
        // Logging in starts MainActivity, whose intent is then read off the application's started
        // queue rather than an activity's.
        backend.logIn();
        MainActivity main = TestBackend.open(shadowOf(app).getNextStartedActivity());
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.activity_group_radioGroup);
        // the shop home reads the shop's profile (its id among it)
        tabs.getChildAt(0).performClick();
        TestBackend.settle();
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
        // The second tab holds the market web page, whose WebActivity is the tab group's current
        // activity once it is shown.
        tabs.getChildAt(1).performClick();
        TestBackend.settle();
        WebActivity market = (WebActivity) main.getLocalActivityManager().getCurrentActivity();
        // The app's web view wraps a platform WebView; the platform one is needed because only its
        // shadow exposes the web view client installed on it.
        android.webkit.WebView page = (android.webkit.WebView) ((WebView) market.findViewById(R.id.webview)).getView();
        // the router drops a link repeated within a second; the clock starts again with each test
        UrlRouter.lastUrl = null;
        // True means the app's client took the link itself instead of letting the page load it,
        // which is what starts the hub from the market screen.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "valnorix://sp_home.valnorix/"));
        return next(market, SPHomeActivity.class);
    }

    /** The view with the id in a window on screen (a popup's list). */
    private static View onScreen(int id) {
        // Popups are added as windows of their own, outside the activity's view tree, so
        // activity.findViewById can't reach them; the window manager's shadow lists every view it
        // was given.
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            View found = view.findViewById(id);
            // Only a match that is shown counts, so a popup view that is no longer visible is
            // skipped in favor of one on screen.
            if (found != null && found.isShown()) return found;
        }
        throw new AssertionError("nothing on screen with id " + id);
    }

    private static String text(View within, int id) {
        return ((TextView) within.findViewById(id)).getText().toString();
    }

    private static void type(View within, int id, String text) {
        ((EditText) within.findViewById(id)).setText(text);
    }

    /**
     * SettingItemLayout rows keep their right-hand value as tips, the text the form tests read
     * back after a pick.
     */
    private static String tips(Activity screen, int id) {
        return ((SettingItemLayout) screen.findViewById(id)).getTips();
    }

    /** Picks the wheel dialog's row showing the text and confirms. */
    private static void pick(String text) {
        // Takes the latest dialog shown, so the tap that opened the wheel must come right before
        // this call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        com.valnorix.circle.views.WheelView wheel = (com.valnorix.circle.views.WheelView) dialog.findViewById(R.id.wheelView);
        // Steps the wheel from the first row down, selecting each, and stops at the row whose
        // selected item equals the text; the loop has no upper bound.
        for (int i = 0; ; i++) {
            wheel.setSeletion(i);
            if (text.equals(wheel.getSeletedItem())) break;
        }
        dialog.findViewById(R.id.ensure).performClick();
        // The ensure button both applies the pick and closes the dialog; the assertion checks the
        // close happened.
        assertFalse(dialog.isShowing());
    }

    /** A small picture file on the device, as the photo picker hands it over. */
    private String photo() throws Exception {
        // Every call writes the same file name, so a second call overwrites the first and returns
        // the same path; the rebuild test copies the file to get a second path.
        File file = new File(app.getCacheDir(), "supply.png");
        FileOutputStream out = new FileOutputStream(file);
        // An 8 by 8 PNG; the upload check later decodes the served bytes and expects that width of
        // 8.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /** The bytes the stand-in serves at a picture URL. */
    private byte[] picture(String url) {
        // Looks the picture up by the part of the URL after its last slash, which is the name the
        // server's picture store is keyed by.
        return backend.server.picture(url.substring(url.lastIndexOf('/') + 1));
    }

    /** The list on the tab's page (0 on sale, 1 off shelf). */
    private static ListView rows(SupplierGoodsListActivity screen, int page) {
        // Assumes the pager's child at index page is that tab's page, as it is once both pages
        // have been built.
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        return (ListView) pager.getChildAt(page).findViewById(R.id.listView);
    }

    /** The row of the list that shows the title. */
    private static View row(ListView list, String title) {
        // Only rows laid out as children are searched, so a title in a row scrolled out of view is
        // reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.good_title);
            if (shown != null && title.equals(shown.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    /** The tab's title and count, e.g. "(2)". */
    private static String tab(SupplierGoodsListActivity screen, int index) {
        String title = screen.getString(index == 0 ? R.string.goods_list_onsale_text : R.string.goods_list_off_text);
        // The tab's text is its title, a space, then the count, for example title followed by "
        // (2)"; this returns "(2)".
        String text = ((TextView) ((ViewGroup) screen.findViewById(R.id.home_tab)).getChildAt(index)).getText().toString();
        // The text is passed as the message, so a failure shows what the tab did say.
        assertTrue(text, text.startsWith(title + " "));
        return text.substring(title.length() + 1);
    }

    /** The template rows the list shows. */
    private static List<ProxyTemplateLayout> templateRows(SupplierProxyTemplateActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.listView);
        List<ProxyTemplateLayout> rows = new ArrayList<>();
        // Header and footer children are not ProxyTemplateLayout and are left out, so index 0 is
        // the first template.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ProxyTemplateLayout) rows.add((ProxyTemplateLayout) list.getChildAt(i));
        }
        return rows;
    }

    /** The shop names the agent list shows, top down. */
    private static List<String> shops(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a shop name view, such as headers and footers, are skipped rather than
            // counted.
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.proxy_shop_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void theHubOpensFromItsLinkAndReachesEachScreen() throws Exception {
        // Each entry pairs a button on the hub with the screen it must start; orders and
        // settlement both open web pages.
        SPHomeActivity hub = openHub();
        Object[][] entries = {
                {R.id.enter_supllier_mg, SupplierGoodsListActivity.class},
                {R.id.proxy_condition_setting, SupplierProxyConditionActivity.class},
                {R.id.proxy_price_template, SupplierProxyTemplateActivity.class},
                {R.id.user_manage, NewSpUsermanagerActivity.class},
                {R.id.aftermarket_setting, SpAfterMarketSettingActivity.class},
                {R.id.enter_supplier_order, WebActivity.class},
                {R.id.enter_supllier_js, WebActivity.class},
        };
        // Each click leaves one intent on the hub's queue and the loop takes it off at once, so
        // every check sees the intent from its own click.
        for (Object[] entry : entries) {
            hub.findViewById((Integer) entry[0]).performClick();
            Intent intent = shadowOf(hub).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
        }
    }

    @Test
    public void supplyGoodsListOnSaleAndOffShelfWithCountsAndGoOffShelfOnShelfAndAway() throws Exception {
        SPHomeActivity hub = openHub();
        // The logged-in user, found on the server by the access token the login stored in
        // AppPrefs.
        AccountStandIn.User me = backend.server.accounts.userOf(AppPrefs.getAccessToken(app));
        SupplierStandIn supplier = backend.server.supplier;
        backend.server.addCatalogPath(1, "女装", 11, "上衣", 111, "T恤");
        // Status 1 puts a goods item on sale and 2 off the shelf, as the later status checks show;
        // two on sale and one off give tab counts (2) and (1).
        SupplierStandIn.SupplyGoods shirt = supplier.addSupplyGoods(me, "条纹T恤", "59", 20, 1, "111", null);
        supplier.addSupplyGoods(me, "纯色T恤", "39.5", 8, 1, "111", null);
        SupplierStandIn.SupplyGoods old = supplier.addSupplyGoods(me, "旧款T恤", "19", 0, 2, "111", null);

        hub.findViewById(R.id.enter_supllier_mg).performClick();
        SupplierGoodsListActivity screen = next(hub, SupplierGoodsListActivity.class);
        assertEquals("(2)", tab(screen, 0));
        assertEquals("(1)", tab(screen, 1));
        ListView onSale = rows(screen, 0);
        // The adapter count includes header and footer views, so they are subtracted to count
        // goods: 2 on sale.
        assertEquals(2, onSale.getAdapter().getCount() - onSale.getHeaderViewsCount() - onSale.getFooterViewsCount());
        // newest first
        View first = onSale.getChildAt(onSale.getHeaderViewsCount());
        assertEquals("纯色T恤", ((TextView) first.findViewById(R.id.good_title)).getText().toString());
        assertEquals("利润 ¥0.00", ((TextView) first.findViewById(R.id.good_profits)).getText().toString());

        // a row goes off the shelf: it moves to the other tab
        row(onSale, "条纹T恤").findViewById(R.id.option_btn).performClick();
        row(onSale, "条纹T恤").findViewById(R.id.good_out).performClick();
        TestBackend.settle();
        // After the off-shelf request, status 2 on the server and the counts move by one: on sale
        // from (2) to (1), off shelf from (1) to (2).
        assertEquals(2, shirt.status);
        assertEquals("(1)", tab(screen, 0));
        assertEquals("(2)", tab(screen, 1));

        // off the shelf: one goes away after the confirm, the other back on sale
        ((ViewGroup) screen.findViewById(R.id.home_tab)).getChildAt(1).performClick();
        TestBackend.settle();
        ListView offShelf = rows(screen, 1);
        assertEquals(2, offShelf.getAdapter().getCount() - offShelf.getHeaderViewsCount() - offShelf.getFooterViewsCount());
        assertEquals("利润 ¥0.00", ((TextView) row(offShelf, "旧款T恤").findViewById(R.id.good_profits)).getText().toString());
        row(offShelf, "条纹T恤").findViewById(R.id.option_btn).performClick();
        row(offShelf, "条纹T恤").findViewById(R.id.good_delete).performClick();
        // Deleting asks first; the second button of the box confirms, and only then is the item
        // removed on the server.
        MessageBoxDialog box = (MessageBoxDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) box.findViewById(R.id.btn_container)).getChildAt(1).performClick();
        TestBackend.settle();
        assertFalse(supplier.supplier(me).goods.contains(shirt));
        row(offShelf, "旧款T恤").findViewById(R.id.option_btn).performClick();
        row(offShelf, "旧款T恤").findViewById(R.id.good_added).performClick();
        TestBackend.settle();
        assertEquals(1, old.status);
        // Final counts: the on-sale tab had 1 and gains 旧款T恤 to give (2); the off-shelf tab had 2,
        // lost one to deletion and one to the shelf, giving (0).
        assertEquals("(2)", tab(screen, 0));
        assertEquals("(0)", tab(screen, 1));
    }

    @Test
    public void addASupplyItemWithPhotoCategoryLimitedPriceAndStockAndTemplatesThenEditIt() throws Exception {
        SPHomeActivity hub = openHub();
        AccountStandIn.User me = backend.server.accounts.userOf(AppPrefs.getAccessToken(app));
        SupplierStandIn supplier = backend.server.supplier;
        backend.server.addCatalogPath(1, "女装", 11, "上衣", 111, "T恤");
        backend.server.addCatalogPath(2, "男装", 21, "裤子", 211, "牛仔裤");
        String express = supplier.addFreightTemplate(me, "顺丰到付");
        // The first price template added is the one the form selects by default, as the 普通模板 check
        // further down expects.
        supplier.addPriceTemplate(me, "普通模板", "3", "2", "1");
        SupplierStandIn.PriceTemplate big = supplier.addPriceTemplate(me, "大客户", "10", "8", "5");

        hub.findViewById(R.id.enter_supllier_mg).performClick();
        SupplierGoodsListActivity list = next(hub, SupplierGoodsListActivity.class);
        // Adding goods first opens the photo picker; the chosen paths go on to the form.
        list.findViewById(R.id.add_goods).performClick();
        Intent pickIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(TakePhotoActicity.class.getName(), pickIntent.getComponent().getClassName());
        TakePhotoActicity picker = Robolectric.buildActivity(TakePhotoActicity.class, pickIntent).setup().get();
        // Hands the picker a photo path as if the user chose it; the picker then starts the form.
        picker.onChoosePhoto(new String[]{photo()});
        ManageSupplyActivity form = next(picker, ManageSupplyActivity.class);

        ((EditText) form.findViewById(R.id.goods_title)).setText("牛仔裤 直筒");
        ((EditText) form.findViewById(R.id.goods_des)).setText("水洗");
        form.findViewById(R.id.stl_category).performClick();
        final Dialog category = ShadowDialog.getLatestDialog();
        final WheelView top = (WheelView) category.findViewById(R.id.category1);
        // The category dialog loads its first column from the server, so this waits until both top
        // categories are there before picking.
        waitFor(() -> top.getListSize() == 2);
        // Index 1 is the second top category, 男装, whose path leads to leaf id 211, the cid checked
        // after saving.
        top.setDefault(1);
        category.findViewById(R.id.ok).performClick();
        assertEquals("男装>裤子>牛仔裤", tips(form, R.id.stl_category));
        // price keeps 6 digits and 2 decimals, stock 6 digits
        EditText price = (EditText) form.findViewById(R.id.circle_goods_price);
        // The input filter keeps at most six digits before the point and two after, so 1234567.891
        // becomes 123456.89.
        price.setText("1234567.891");
        assertEquals("123456.89", price.getText().toString());
        EditText stock = (EditText) form.findViewById(R.id.circle_goods_repertory);
        // The stock field keeps at most six digits, so 12345678 becomes 123456.
        stock.setText("12345678");
        assertEquals("123456", stock.getText().toString());
        // With no pick yet, freight shows 包邮 and the template the first one added.
        assertEquals("包邮", tips(form, R.id.stl_freight));
        assertEquals("普通模板", tips(form, R.id.stl_templates));
        form.findViewById(R.id.stl_freight).performClick();
        pick("顺丰到付");
        form.findViewById(R.id.stl_templates).performClick();
        pick("大客户");
        assertEquals("大客户", tips(form, R.id.stl_templates));

        form.findViewById(R.id.btn_ok).performClick();
        // The form finishes only after its save request is answered, so this polls instead of
        // asserting at once.
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The only goods item of this supplier, so index 0 is the one just added.
        SupplierStandIn.SupplyGoods added = supplier.supplier(me).goods.get(0);
        assertEquals("牛仔裤 直筒", added.title);
        assertEquals("水洗", added.description);
        assertEquals("211", added.cid);
        assertEquals("123456.89", added.price);
        assertEquals(123456, added.repertory);
        assertEquals(express, added.freightId);
        assertEquals(big.id, added.templateId);
        assertEquals(1, added.status);
        // the photo went up to the stand-in first
        assertEquals(8, BitmapFactory.decodeByteArray(picture(added.pictures.get(0)), 0, picture(added.pictures.get(0)).length).getWidth());

        // the list shows it; a tap opens it for editing with what was saved
        list.refreshSaleGoods();
        TestBackend.settle();
        ListView onSale = rows(list, 0);
        row(onSale, "牛仔裤 直筒").findViewById(R.id.item_top).performClick();
        // Peeking leaves the intent on the queue for next to take, while keeping it so the form's
        // result can be handed back below.
        Intent editIntent = shadowOf(list).peekNextStartedActivity();
        ManageSupplyActivity edit = next(list, ManageSupplyActivity.class);
        assertEquals("牛仔裤 直筒", ((EditText) edit.findViewById(R.id.goods_title)).getText().toString());
        assertEquals("男装>裤子>牛仔裤", tips(edit, R.id.stl_category));
        assertEquals("顺丰到付", tips(edit, R.id.stl_freight));
        assertEquals("大客户", tips(edit, R.id.stl_templates));
        assertEquals(123456, Integer.parseInt(((EditText) edit.findViewById(R.id.circle_goods_repertory)).getText().toString()));
        ((EditText) edit.findViewById(R.id.goods_title)).setText("牛仔裤 修身");
        price = (EditText) edit.findViewById(R.id.circle_goods_price);
        price.setText("88");
        ((RadioGroup) edit.findViewById(R.id.update_goods_status)).check(R.id.radio_off_shelf);
        edit.findViewById(R.id.btn_ok).performClick();
        waitFor(edit::isFinishing);
        assertEquals(ManageSupplyActivity.OFF_SHELF_GOODS, shadowOf(edit).getResultCode());
        assertEquals("牛仔裤 修身", added.title);
        assertEquals("88", added.price);
        assertEquals(2, added.status);
        // Editing changed the saved item in place; the supplier still has a single goods item.
        assertEquals(1, supplier.supplier(me).goods.size());
        // back on the list: the off-shelf tab shows it
        shadowOf(list).receiveResult(editIntent, ManageSupplyActivity.OFF_SHELF_GOODS, null);
        TestBackend.settle();
        assertEquals(1, ((ViewPager) list.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("(0)", tab(list, 0));
        assertEquals("(1)", tab(list, 1));
        row(rows(list, 1), "牛仔裤 修身");
    }

    @Test
    public void agentConditionsAreSavedByCountOrAmountOnlyWhenLevelsDoNotRise() throws Exception {
        SPHomeActivity hub = openHub();
        SupplierStandIn.Supplier mine = backend.server.supplier.supplier(
                backend.server.accounts.userOf(AppPrefs.getAccessToken(app)));
        hub.findViewById(R.id.proxy_condition_setting).performClick();
        SupplierProxyConditionActivity screen = next(hub, SupplierProxyConditionActivity.class);
        // Order count is the condition chosen when nothing has been saved yet.
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_order_num)).isChecked());

        // by amount: a lower level above a higher one is refused on the screen
        ((RadioButton) screen.findViewById(R.id.rb_order_total)).performClick();
        View amounts = screen.findViewById(R.id.layout_order_total);
        // The three levels must not rise from first to third: 3000, 5000, 1000 is refused because
        // 5000 is above 3000.
        type(amounts, R.id.proxy_1st, "3000");
        type(amounts, R.id.proxy_2nd, "5000");
        type(amounts, R.id.proxy_3rd, "1000");
        screen.findViewById(R.id.comfirm).performClick();
        TestBackend.settle();
        assertTrue(shows("低级代理条件设置不得高于高级别代理"));
        // The refusal happens on the screen: the type on the server stays 0 and the screen stays
        // open.
        assertEquals(0, mine.conditionType);
        assertFalse(screen.isFinishing());

        // 3000, 3000, 1000 is accepted: equal levels pass, since none is higher than the one
        // before it.
        type(amounts, R.id.proxy_2nd, "3000");
        screen.findViewById(R.id.comfirm).performClick();
        waitFor(screen::isFinishing);
        // Type 2 is the by-amount condition, saved with the three levels as typed.
        assertEquals(2, mine.conditionType);
        assertArrayEquals(new String[]{"3000", "3000", "1000"}, mine.conditionLevels);

        // coming back shows what was saved
        hub.findViewById(R.id.proxy_condition_setting).performClick();
        screen = next(hub, SupplierProxyConditionActivity.class);
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_order_total)).isChecked());
        amounts = screen.findViewById(R.id.layout_order_total);
        assertEquals("3000", ((EditText) amounts.findViewById(R.id.proxy_1st)).getText().toString());
        assertEquals("1000", ((EditText) amounts.findViewById(R.id.proxy_3rd)).getText().toString());

        // by order count
        ((RadioButton) screen.findViewById(R.id.rb_order_num)).performClick();
        View counts = screen.findViewById(R.id.layout_order_num);
        type(counts, R.id.proxy_1st, "50");
        type(counts, R.id.proxy_2nd, "20");
        type(counts, R.id.proxy_3rd, "5");
        screen.findViewById(R.id.comfirm).performClick();
        waitFor(screen::isFinishing);
        // Type 1 is the by-count condition; 50, 20, 5 falls at each step and is saved.
        assertEquals(1, mine.conditionType);
        assertArrayEquals(new String[]{"50", "20", "5"}, mine.conditionLevels);
    }

    @Test
    public void levelsThatAreNoNumbersAreRefusedOnTheScreenInsteadOfClosingIt() throws Exception {
        SPHomeActivity hub = openHub();
        AccountStandIn.User me = backend.server.accounts.userOf(AppPrefs.getAccessToken(app));
        // a new template with its levels left empty
        hub.findViewById(R.id.proxy_price_template).performClick();
        SupplierProxyTemplateActivity templates = next(hub, SupplierProxyTemplateActivity.class);
        // The add form's title field is filled but its three levels are left empty, which must be
        // refused.
        templates.findViewById(R.id.add_template).performClick();
        AddOrEditProxyTemplateActivity add = next(templates, AddOrEditProxyTemplateActivity.class);
        type(add.getWindow().getDecorView(), R.id.et_template_title, "大客户");
        add.findViewById(R.id.confirm_btn).performClick();
        TestBackend.settle();
        assertTrue(shows("代理条件必须为数字!"));
        assertFalse(add.isFinishing());
        // Nothing reached the server: the template list is still empty.
        assertTrue(backend.server.supplier.supplier(me).templates.isEmpty());

        // agent conditions with a lone decimal point, which the number keyboard lets through
        hub.findViewById(R.id.proxy_condition_setting).performClick();
        SupplierProxyConditionActivity conditions = next(hub, SupplierProxyConditionActivity.class);
        View counts = conditions.findViewById(R.id.layout_order_num);
        type(counts, R.id.proxy_1st, "50");
        // A lone decimal point is not a number; the screen must refuse it instead of closing, and
        // the condition type stays 0.
        type(counts, R.id.proxy_2nd, ".");
        type(counts, R.id.proxy_3rd, "5");
        conditions.findViewById(R.id.comfirm).performClick();
        TestBackend.settle();
        assertTrue(shows("请输入有效的数字"));
        assertFalse(conditions.isFinishing());
        assertEquals(0, backend.server.supplier.supplier(me).conditionType);
    }

    @Test
    public void priceTemplatesAreListedAddedEditedAndDeleted() throws Exception {
        SPHomeActivity hub = openHub();
        AccountStandIn.User me = backend.server.accounts.userOf(AppPrefs.getAccessToken(app));
        // The server's template list for this supplier; the test reads it after each step, since
        // it holds what each save or delete left.
        List<SupplierStandIn.PriceTemplate> templates = backend.server.supplier.supplier(me).templates;
        backend.server.supplier.addPriceTemplate(me, "普通模板", "3", "2", "1.5");
        hub.findViewById(R.id.proxy_price_template).performClick();
        // Kept as a controller so the list can be paused and resumed, which makes it load the
        // templates again after each change.
        ActivityController<SupplierProxyTemplateActivity> controller = start(hub, SupplierProxyTemplateActivity.class);
        SupplierProxyTemplateActivity screen = controller.get();
        List<ProxyTemplateLayout> rows = templateRows(screen);
        // one row per template, laid out in the list (which fills its loading wrapper)
        assertEquals(1, rows.size());
        // A height above zero shows the row was really laid out, not just created.
        assertTrue(rows.get(0).getHeight() > 0);
        assertEquals("普通模板", rows.get(0).getTitle());
        assertEquals(1.5f, rows.get(0).get3rdProxyPrice(), 0.001f);

        // add
        screen.findViewById(R.id.add_template).performClick();
        AddOrEditProxyTemplateActivity add = next(screen, AddOrEditProxyTemplateActivity.class);
        View addForm = add.getWindow().getDecorView();
        type(addForm, R.id.et_template_title, "大客户");
        type(addForm, R.id.et_level1, "10");
        // a lower level may not get more off than a higher one
        type(addForm, R.id.et_level2, "12");
        type(addForm, R.id.et_level3, "5");
        add.findViewById(R.id.confirm_btn).performClick();
        TestBackend.settle();
        assertTrue(shows("低级代理条件设置不得高于高级别代理"));
        assertFalse(add.isFinishing());
        assertEquals(1, templates.size());
        // With 8 the levels fall, 10, 8, 5, and the save goes through, making two templates.
        type(addForm, R.id.et_level2, "8");
        add.findViewById(R.id.confirm_btn).performClick();
        waitFor(add::isFinishing);
        assertEquals(2, templates.size());
        // Pausing and resuming the list screen makes it load the templates again; the new one is
        // the second row.
        controller.pause().resume();
        TestBackend.settle();
        rows = templateRows(screen);
        assertEquals("大客户", rows.get(1).getTitle());
        assertEquals(10f, rows.get(1).get1stProxyPrice(), 0.001f);

        // edit: the form comes filled with the template
        rows.get(1).findViewById(R.id.ibtn_edit).performClick();
        AddOrEditProxyTemplateActivity edit = next(screen, AddOrEditProxyTemplateActivity.class);
        View editForm = edit.getWindow().getDecorView();
        assertEquals("大客户", ((EditText) edit.findViewById(R.id.et_template_title)).getText().toString());
        assertEquals("8", ((EditText) edit.findViewById(R.id.et_level2)).getText().toString());
        // Raising the first level to 12 keeps the order 12, 8, 5, so the edit is saved.
        type(editForm, R.id.et_level1, "12");
        edit.findViewById(R.id.confirm_btn).performClick();
        waitFor(edit::isFinishing);
        assertEquals("12", templates.get(1).levelOne);

        // delete from the editor's top bar, after the confirm
        controller.pause().resume();
        TestBackend.settle();
        // Row 0 is 普通模板, the one to be deleted, leaving 大客户 as the only template.
        templateRows(screen).get(0).findViewById(R.id.ibtn_edit).performClick();
        AddOrEditProxyTemplateActivity delete = next(screen, AddOrEditProxyTemplateActivity.class);
        delete.findViewById(R.id.right_btn).performClick();
        MessageBoxDialog box = (MessageBoxDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) box.findViewById(R.id.btn_container)).getChildAt(1).performClick();
        // The editor closes as soon as the delete is confirmed; the server change shows only after
        // settle.
        assertTrue(delete.isFinishing());
        TestBackend.settle();
        assertEquals(1, templates.size());
        assertEquals("大客户", templates.get(0).title);
    }

    @Test
    public void agentsAndFollowersCountsLevelsSortsBatchLevelAndShopSearch() throws Exception {
        SPHomeActivity hub = openHub();
        AccountStandIn.User me = backend.server.accounts.userOf(AppPrefs.getAccessToken(app));
        SupplierStandIn supplier = backend.server.supplier;
        // The last argument is the follower's agent level, -1 for a follower who is no agent;
        // levels 1, 0 and 2 give 3 agents, and all four count as followers.
        SupplierStandIn.Follower first = supplier.addFollower(me, "9001", "阿花小店", 1);
        first.orderNum = 5;
        // Only the first follower gets dates thirty days back; the new counts below leave it out:
        // 3 - 1 = 2 new agents, 4 - 1 = 3 new followers.
        first.followedAt = first.agentSince = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30);
        supplier.addFollower(me, "9002", "小王的店", 0).orderNum = 2;
        SupplierStandIn.Follower passer = supplier.addFollower(me, "9003", "路人甲", -1);
        passer.orderNum = 9;
        supplier.addFollower(me, "9004", "花花世界", 2).orderNum = 1;

        hub.findViewById(R.id.user_manage).performClick();
        NewSpUsermanagerActivity screen = next(hub, NewSpUsermanagerActivity.class);
        // The counts sit in a header outside the activity's content, so they are searched from the
        // root view.
        View top = screen.findViewById(R.id.proxy_count).getRootView();
        assertEquals("3", text(top, R.id.proxy_count));
        assertEquals("2", text(top, R.id.new_proxy_count));
        assertEquals("4", text(top, R.id.focus_total_count));
        assertEquals("3", text(top, R.id.new_focus_count));
        ListView list = ((RefreshListView) screen.findViewById(R.id.refresh_listview)).getListView();
        // The agent tab lists the three agents, and 路人甲, level -1, is not among them.
        assertEquals(Arrays.asList("阿花小店", "小王的店", "花花世界"), shops(list));

        // a second tap on the agent tab offers the levels: level one only
        ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.replace_home_tab);
        // The agent tab is already selected, so this tap opens its level popup instead of
        // switching tabs.
        tabs.getChildAt(0).performClick();
        ListView levels = (ListView) onScreen(R.id.lv_child);
        // Item 1 of the popup is level one, which leaves just 阿花小店, the only level 1 agent.
        levels.performItemClick(levels.getChildAt(1), 1, 1);
        TestBackend.settle();
        assertEquals(Arrays.asList("阿花小店"), shops(list));

        // the followers tab, sorted by orders
        tabs.getChildAt(1).performClick();
        TestBackend.settle();
        assertEquals(Arrays.asList("阿花小店", "小王的店", "路人甲", "花花世界"), shops(list));
        tabs.getChildAt(1).performClick();
        // Again a second tap, this time on the already selected followers tab, opens its sort
        // popup.
        ListView sorts = (ListView) onScreen(R.id.listview);
        // Item 1 sorts by order count, highest first: 9, 5, 2, 1 gives 路人甲, 阿花小店, 小王的店, 花花世界.
        sorts.performItemClick(sorts.getChildAt(1), 1, 1);
        TestBackend.settle();
        assertEquals(Arrays.asList("路人甲", "阿花小店", "小王的店", "花花世界"), shops(list));

        // edit mode: tick the follower and make it a level two agent
        screen.findViewById(R.id.btn_edit).performClick();
        assertTrue(screen.findViewById(R.id.update_level).isShown());
        // With no row ticked, the level button refuses with a message and opens no dialog.
        screen.findViewById(R.id.update_level).performClick();
        assertTrue(shows("请至少选择一项"));
        // The first row after the headers is now 路人甲, the follower ticked here.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.check_box).performClick();
        screen.findViewById(R.id.update_level).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.level2).performClick();
        dialog.findViewById(R.id.confirm_btn).performClick();
        TestBackend.settle();
        assertEquals(2, passer.agentLevel);
        // After the change, edit mode ends: the edit toggle is unchecked and the level button
        // hidden.
        assertFalse(((CheckBox) screen.findViewById(R.id.btn_edit)).isChecked());
        assertFalse(screen.findViewById(R.id.update_level).isShown());

        // search shops by keyword
        screen.findViewById(R.id.cet_search).performClick();
        SearchResultActivity search = next(screen, SearchResultActivity.class);
        ((EditText) search.findViewById(R.id.cet_search)).setText("花");
        // Advances the main looper a second, so any delayed search posted while typing runs before
        // the results are read.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        TestBackend.settle();
        ListView found = ((RefreshListView) search.findViewById(R.id.lv_result)).getListView();
        assertEquals(Arrays.asList("阿花小店", "花花世界"), shops(found));
        // 阿花小店 and 花花世界 contain 花, so the count line reads two results.
        assertEquals("共2条 搜索结果", text(search.getWindow().getDecorView(), R.id.tv_result_count));
    }

    @Test
    public void aSearchWhoseLastPageIsFullKeepsItsResultsWhenTheNextPageIsEmpty() throws Exception {
        SPHomeActivity hub = openHub();
        AccountStandIn.User me = backend.server.accounts.userOf(AppPrefs.getAccessToken(app));
        // Fifteen followers whose names contain 花, all level one agents, which fill the first page
        // of the search.
        for (int i = 0; i < 15; i++) backend.server.supplier.addFollower(me, String.valueOf(9100 + i), "花店" + i, 1);
        hub.findViewById(R.id.user_manage).performClick();
        NewSpUsermanagerActivity manager = next(hub, NewSpUsermanagerActivity.class);
        manager.findViewById(R.id.cet_search).performClick();
        SearchResultActivity search = next(manager, SearchResultActivity.class);
        ((EditText) search.findViewById(R.id.cet_search)).setText("花");
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        TestBackend.settle();

        // a full page of fifteen asks for one more, which comes back empty
        search.onLoadMore();
        TestBackend.settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.lv_result).getVisibility());
        assertFalse(shows("未搜索到相关结果"));
        assertEquals("共15条 搜索结果", text(search.getWindow().getDecorView(), R.id.tv_result_count));
    }

    @Test
    public void rowsTickedOnOneTabAreNotChangedOnTheOtherAfterSwitching() throws Exception {
        SPHomeActivity hub = openHub();
        AccountStandIn.User me = backend.server.accounts.userOf(AppPrefs.getAccessToken(app));
        SupplierStandIn supplier = backend.server.supplier;
        supplier.addFollower(me, "9001", "阿花小店", 1);
        supplier.addFollower(me, "9002", "小王的店", 0);
        SupplierStandIn.Follower passer = supplier.addFollower(me, "9003", "路人甲", -1);
        SupplierStandIn.Follower flowers = supplier.addFollower(me, "9004", "花花世界", 2);

        hub.findViewById(R.id.user_manage).performClick();
        NewSpUsermanagerActivity screen = next(hub, NewSpUsermanagerActivity.class);
        ListView list = ((RefreshListView) screen.findViewById(R.id.refresh_listview)).getListView();
        ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.replace_home_tab);
        // Edit mode is turned on before switching tabs, so the tick below happens while rows are
        // selectable.
        screen.findViewById(R.id.btn_edit).performClick();
        // the third follower is ticked, then the agent tab comes back from its cache
        tabs.getChildAt(1).performClick();
        TestBackend.settle();
        assertEquals("路人甲", shops(list).get(2));
        // Ticks the third row after the headers, 路人甲, on the followers tab.
        list.getChildAt(list.getHeaderViewsCount() + 2).findViewById(R.id.check_box).performClick();
        tabs.getChildAt(0).performClick();
        TestBackend.settle();
        // The agent list comes back without 路人甲, and the tick must not carry over to it.
        assertEquals(Arrays.asList("阿花小店", "小王的店", "花花世界"), shops(list));
        // With nothing ticked on this tab, the level button refuses, and no agent level changes on
        // the server.
        screen.findViewById(R.id.update_level).performClick();
        assertTrue(shows("请至少选择一项"));
        assertEquals(2, flowers.agentLevel);
        assertEquals(-1, passer.agentLevel);
    }

    @Test
    public void photosChosenOnTheAddFormSurviveTheScreenBeingRebuilt() throws Exception {
        backend.logIn();
        // The form gets its starting photo through the selectpath extra, as the picker hands it
        // over.
        Intent intent = new Intent(app, ManageSupplyActivity.class).putExtra("selectpath", new String[]{photo()});
        ActivityController<ManageSupplyActivity> controller = Robolectric.buildActivity(ManageSupplyActivity.class, intent).setup();
        TestBackend.settle();
        File other = new File(app.getCacheDir(), "other.png");
        java.nio.file.Files.copy(new File(photo()).toPath(), other.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Choosing a photo on the form replaces the starting one; after the screen is rebuilt the
        // grid must still hold just that new path.
        controller.get().onChoosePhoto(new String[]{other.getPath()});
        controller.recreate();
        TestBackend.settle();
        PhotoChooseView grid = (PhotoChooseView) controller.get().findViewById(R.id.circle_goods_picchoose);
        assertEquals(Arrays.asList(other.getPath()), grid.getAdapter().getPaths());
    }

    @Test
    public void afterSalesOptionsAreSavedOnBackAndShownOnReturn() throws Exception {
        SPHomeActivity hub = openHub();
        SupplierStandIn.Supplier mine = backend.server.supplier.supplier(
                backend.server.accounts.userOf(AppPrefs.getAccessToken(app)));
        hub.findViewById(R.id.aftermarket_setting).performClick();
        SpAfterMarketSettingActivity screen = next(hub, SpAfterMarketSettingActivity.class);
        // The seven boxes in order: two return options, two exchange options and three delivery
        // options.
        int[] boxes = {R.id.return_cb1, R.id.return_cb2, R.id.change_cb1, R.id.change_cb2, R.id.send_cb1, R.id.send_cb2, R.id.send_cb3};
        for (int id : boxes) assertFalse(((CheckBox) screen.findViewById(id)).isChecked());

        // one option per group: the second return option replaces the first
        screen.findViewById(R.id.return_cb1).performClick();
        // Return options act as one choice: checking the second clears the first.
        screen.findViewById(R.id.return_cb2).performClick();
        assertFalse(((CheckBox) screen.findViewById(R.id.return_cb1)).isChecked());
        screen.findViewById(R.id.send_cb3).performClick();
        // Leaving the screen is what saves the options; the screen finishes at once and the
        // request is answered after settle.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        TestBackend.settle();
        // The return group saves 2 and delivery 3, the options chosen, while the exchange group,
        // left untouched, is stored as 4.
        assertEquals(2, mine.returnSetting);
        assertEquals(4, mine.changeSetting);
        assertEquals(3, mine.sendSetting);

        hub.findViewById(R.id.aftermarket_setting).performClick();
        screen = next(hub, SpAfterMarketSettingActivity.class);
        // On return, the second return box and third delivery box are checked, matching the saved
        // values.
        boolean[] checked = {false, true, false, false, false, false, true};
        for (int i = 0; i < boxes.length; i++) {
            assertEquals(checked[i], ((CheckBox) screen.findViewById(boxes[i])).isChecked());
        }
    }

    @Test
    public void theInviteDialogShowsTheShopsCardWithItsQrCode() throws Exception {
        SPHomeActivity hub = openHub();
        AccountStandIn.User me = backend.server.accounts.userOf(AppPrefs.getAccessToken(app));
        // The invite button shows the shop's card dialog once the shop details have been loaded.
        hub.findViewById(R.id.invite_follow).performClick();
        TestBackend.settle();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof InviteDialog);
        assertTrue(card.isShowing());
        assertEquals(me.shopName, text(card.getWindow().getDecorView(), R.id.shop_name));
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qr_img)).getDrawable()).getBitmap();
        // Copies the QR bitmap's pixels into an array so ZXing can read the code from them.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        // The code must encode the shop's link as built from the server's base URL and the user's
        // shop id.
        assertEquals(backend.server.shops.shopLink(backend.server.baseUrl(), me.shopId), new QRCodeReader().decode(image).getText());
        card.findViewById(R.id.ibtn_close).performClick();
        assertFalse(card.isShowing());
    }

    @Test
    public void anEmptyGoodsListOffersAddingOnlyOnceAPayPasswordIsSet() throws Exception {
        SPHomeActivity hub = openHub();
        AccountStandIn.User me = backend.server.accounts.userOf(AppPrefs.getAccessToken(app));
        hub.findViewById(R.id.enter_supllier_mg).performClick();
        SupplierGoodsListActivity list = next(hub, SupplierGoodsListActivity.class);
        assertEquals("(0)", tab(list, 0));
        View page = ((ViewPager) list.findViewById(R.id.viewpager)).getChildAt(0);
        // With no goods, the page shows its empty view in place of the list.
        assertTrue(page.findViewById(R.id.empty_page).isShown());
        assertFalse(page.findViewById(R.id.listView).isShown());

        // without a pay password the box offers to set one
        page.findViewById(R.id.empty_btn).performClick();
        TestBackend.settle();
        MessageBoxDialog box = (MessageBoxDialog) ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        assertEquals(list.getString(R.string.dialog_msg_text), text(box.getWindow().getDecorView(), R.id.message_text));
        // Without a pay password the empty page's button starts nothing and only shows the box.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        ((ViewGroup) box.findViewById(R.id.btn_container)).getChildAt(0).performClick();

        // Setting a pay password on the server user makes the same button start the goods form for
        // a result.
        me.payPassword = "135790";
        page.findViewById(R.id.empty_btn).performClick();
        TestBackend.settle();
        ShadowActivity.IntentForResult form = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ManageSupplyActivity.class.getName(), form.intent.getComponent().getClassName());
        // The form is started for a result with request code 1006.
        assertEquals(1006, form.requestCode);
    }

    @Test
    public void theSpecPageHandsItsSpecBackAndReadsItAsTextWhenOpenedAgain() throws Exception {
        backend.logIn();
        // Opens the goods form directly with one photo, without going through the hub.
        ManageSupplyActivity form = TestBackend.open(new Intent(app, ManageSupplyActivity.class).putExtra("selectpath", new String[]{photo()}));
        form.findViewById(R.id.stl_spec).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(form).getNextStartedActivityForResult();
        WebActivity page = TestBackend.open(opened.intent);
        // The page script would call setSpecInfo with the chosen spec as JSON; the page then
        // finishes with a result.
        bridge(page, "setSpecInfo", "{\"select_sku_size\":[{\"id\":3,\"name\":\"XL\"}]}");
        assertTrue(page.isFinishing());
        // Hands the page's result intent back to the form, which marks the spec row as edited.
        shadowOf(form).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals("已编辑", tips(form, R.id.stl_spec));

        // opened again, the page reads that spec back as JSON text, which the bridge can hand to script
        form.findViewById(R.id.stl_spec).performClick();
        // The second spec page reads the spec the form holds, through the same bridge call the
        // script would make.
        Object info = bridge(TestBackend.open(shadowOf(form).getNextStartedActivityForResult().intent), "getSpecInfo");
        // The value comes back as a JSON string; the first size entry's name is the XL that was
        // set before.
        assertEquals("XL", new org.json.JSONObject((String) info).getJSONArray("select_sku_size").getJSONObject(0).getString("name"));
    }

    /** Calls the page bridge's method by name, as the page script does. */
    private static Object bridge(WebActivity page, String method, Object... args) throws Exception {
        // The JavaScript interface is registered on the platform WebView under the app's own
        // wrapper, so its shadow is asked.
        android.webkit.WebView view = (android.webkit.WebView) ((WebView) page.findViewById(R.id.webview)).getView();
        Object bridge = shadowOf(view).getJavascriptInterface("NetTipPage");
        // Takes the first public method with the given name, whatever its parameters;
        // setAccessible lets the call go through even if the bridge's class itself is not public.
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError(method);
    }

    @Test
    public void theAddFormWantsTitleCategoryAndPriceAndOpensWithoutAnyPriceTemplate() throws Exception {
        backend.logIn();
        AccountStandIn.User me = backend.server.accounts.userOf(AppPrefs.getAccessToken(app));
        backend.server.addCatalogPath(1, "女装", 11, "上衣", 111, "T恤");
        Intent intent = new Intent(app, ManageSupplyActivity.class).putExtra("selectpath", new String[]{photo()});
        ManageSupplyActivity form = TestBackend.open(intent);
        // With no price template on the server, the template row is empty while freight still
        // shows 包邮.
        assertEquals("包邮", tips(form, R.id.stl_freight));
        assertTrue(TextUtils.isEmpty(tips(form, R.id.stl_templates)));

        // The checks run in order: title first, then category, then price, each refused with its
        // own message.
        form.findViewById(R.id.btn_ok).performClick();
        assertTrue(shows("商品标题不能为空!"));
        ((EditText) form.findViewById(R.id.goods_title)).setText("T恤");
        form.findViewById(R.id.btn_ok).performClick();
        assertTrue(shows("请选择类目!"));
        form.findViewById(R.id.stl_category).performClick();
        final Dialog category = ShadowDialog.getLatestDialog();
        // Waits until the third column holds the one leaf, T恤; confirming then picks the single
        // path loaded.
        waitFor(() -> ((WheelView) category.findViewById(R.id.category3)).getListSize() == 1);
        category.findViewById(R.id.ok).performClick();
        form.findViewById(R.id.btn_ok).performClick();
        assertTrue(shows("请填写商品价格!"));
        TestBackend.settle();
        // Refused by the missing price: the form stays open and no goods were saved on the server.
        assertFalse(form.isFinishing());
        assertTrue(backend.server.supplier.supplier(me).goods.isEmpty());
    }
}
