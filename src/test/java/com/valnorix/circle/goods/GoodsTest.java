/*
 * Robolectric tests of the goods management screens, each run against a fresh TestBackend whose
 * server holds the shops, goods and pictures a test seeds. A test logs a user in, adds goods to
 * backend.server, reaches the goods list through the shop home's grid item, and drives it with
 * clicks, message-box answers and synthetic touch events. It then checks both what the screens
 * show and the records on the server. The helpers share one order: rows must be laid out before
 * row() or act() can find them, and every answer() settles the backend before the caller asserts.
 */
package com.valnorix.circle.goods;

import static com.valnorix.circle.TestBackend.pullDown;
import static com.valnorix.circle.TestBackend.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.TestBackend;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.activity.HomeActivity;
import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.goods.activity.GoodsImageActivity;
import com.valnorix.circle.goods.activity.GoodsListActivity;
import com.valnorix.circle.goods.response.GoodsListResponse;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.ChatMessage.ChatPicture;
import com.valnorix.circle.standin.AccountStandIn;
import com.valnorix.circle.standin.GoodsStandIn;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.views.HomeTabView;
import com.valnorix.circle.weiquan.activity.CircleGoodsReleaseActivity;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** Goods management: the on-sale / off-shelf lists, shelving and deleting, adding, the goods picture. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    /**
     * JUnit builds a new test instance per method, so each test gets its own backend and server;
     * nothing seeded in one test reaches another.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The router ignores a link fired again within a second of the clock, and its memory is static:
     * each test's clock starts anew, so the link of the test before must not count.
     */
    @Before
    public void forgetTheLastLink() {
        // Clearing the static field lets the first link of this test pass the router's repeat
        // check even when the previous test fired the same link.
        UrlRouter.lastUrl = null;
    }

    /** Lets the screens' toasts time out. */
    @After
    public void letToastsGo() {
        // Advancing the main looper 2.1 s runs the pending toast timeouts, so a toast raised at
        // the end of one test is gone before the next.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is on the real clock, while idleMainLooper only moves Robolectric's looper
        // clock, so a condition that never holds fails after 10 real seconds.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        // The condition is called on every pass and may act as well as test: the paging test
        // swipes inside it, so each pass swipes once more.
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < deadline);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // The real sleep gives threads off the main looper time to deliver their results
            // between idles.
            Thread.sleep(10);
        }
    }

    /** Opens the goods list from the shop home's "goods" entry (a grid item linking UrlRouter's goods_mg). */
    private GoodsListActivity openGoodsList(AccountStandIn.User user) throws Exception {
        // With the first-visit flag off, the two guide overlays are not shown, and the list can be
        // tapped at once.
        AppPrefs.setFirstEnterGoodsList(RuntimeEnvironment.getApplication(), false);
        return openGoodsListFirstTime(user);
    }

    /** As openGoodsList, with the first-visit guide as the app left it. */
    private GoodsListActivity openGoodsListFirstTime(AccountStandIn.User user) throws Exception {
        // The home grid gets exactly one entry, whose link the router maps to the goods list.
        backend.server.shops.addHomeItem(1, "商品管理", 1, "", "valnorix://goods_mg.x");
        final HomeActivity home = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        final GridView grid = (GridView) home.findViewById(R.id.home_grid);
        waitUntil(new Callable<Boolean>() {
            // Both counts are needed: the adapter may hold the item before the grid has laid out
            // the child that performItemClick is given.
            public Boolean call() { return grid.getAdapter().getCount() == 1 && grid.getChildCount() == 1; }
        });
        // Each call pops one recorded start, so the empty loop drains earlier starts and the next
        // call returns only the one the click causes.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the screens logging in started before
        }
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), next.getComponent().getClassName());
        // The list must be opened for the logged-in user's shop, so logIn() has to come before
        // this helper.
        assertEquals(user.shopId, next.getStringExtra("shop_id"));
        return TestBackend.open(next);
    }

    private static String tab(GoodsListActivity screen, int index) {
        return ((TextView) ((HomeTabView) screen.findViewById(R.id.home_tab)).getChildAt(index)).getText().toString();
    }

    private static View page(GoodsListActivity screen, int index) {
        // Index 0 is the on-sale page; any other index yields the off-shelf page.
        String tag = index == 0 ? "GoodsSaleFragment" : "GoodsOffShelfFragment";
        // The fragment must already be added under its tag, which holds once the list activity is
        // open.
        return screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static ListView list(GoodsListActivity screen, int index) {
        return (ListView) page(screen, index).findViewById(R.id.listView);
    }

    /** Rows of goods the list shows (its adapter without the spacer header and the footer). */
    private static int rows(ListView list) {
        // With 15 goods loaded, one header and one footer, the adapter counts 17 and this returns
        // 15.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list's row that shows the goods title (the list must have laid it out). */
    private static View row(ListView list, String title) {
        // Only children the list has laid out are searched, so a row scrolled out of view is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.good_title);
            if (text != null && title.contentEquals(text.getText())) return list.getChildAt(i);
        }
        // Throwing AssertionError fails the calling test with the missing title named.
        throw new AssertionError("no row " + title);
    }

    /** Opens the row's action panel and taps one of its actions. */
    private static void act(ListView list, String title, int action) throws InterruptedException {
        row(list, title).findViewById(R.id.option_btn).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the panel opens in 200 ms
        // The row is looked up again after the looper ran, since a relayout can put the title in
        // another child view.
        View row = row(list, title);
        assertEquals(View.VISIBLE, row.findViewById(R.id.good_options_layout).getVisibility());
        row.findViewById(action).performClick();
    }

    /** Answers the message box on screen, which must ask the question, with its confirm or cancel button. */
    private static void answer(String question, boolean confirm) throws InterruptedException {
        // The cast fails if the latest dialog is any other kind, so the caller must just have
        // triggered the message box.
        MessageBoxDialog box = (MessageBoxDialog) ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        assertEquals(question, ((TextView) box.findViewById(R.id.message_text)).getText().toString());
        ViewGroup buttons = (ViewGroup) box.findViewById(R.id.btn_container);
        // The button label comes from the app's own strings, so the match follows the locale the
        // resources resolve to.
        String label = RuntimeEnvironment.getApplication().getString(confirm ? R.string.sure : R.string.cancel);
        // Every button whose text equals the label is clicked; the box must then be dismissed.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (label.contentEquals(((TextView) buttons.getChildAt(i)).getText())) buttons.getChildAt(i).performClick();
        }
        assertFalse(box.isShowing());
        // Settling here means the caller can check toasts, server state and tab counts right after
        // answer().
        TestBackend.settle();
    }

    private static void showTab(GoodsListActivity screen, int index) throws InterruptedException {
        ((HomeTabView) screen.findViewById(R.id.home_tab)).getChildAt(index).performClick();
        TestBackend.settle();
        // The tab click must move the pager to the same page, or the test fails here.
        assertEquals(index, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** A finger swipes up over the list, as a user scrolls towards its end. */
    private static void swipeUp(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The finger starts 10 px above the bottom edge so the down lands inside the list.
        float y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            // Each of the 20 moves goes up 10 dp, 200 dp in all; at density 1 the finger ends 200
            // px higher, at density 2 it ends 400 px higher.
            y -= 10 * view.getResources().getDisplayMetrics().density;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up comes 500 ms after the last move at the same spot, so the gesture ends as a held
        // drag rather than a flick.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 21 * 50 + 500, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger taps the middle of the view. */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper runs while the finger is down and after it lifts, so the gesture detector's
        // delayed messages are handled between events.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Each tap spends 150 ms of looper time, so two calls in a row land close enough to count
        // as a double tap.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void listShowsBothTabsWithCountsPagesOnScrollAndRefreshesOnPull() throws Exception {
        AccountStandIn.User user = backend.logIn();
        GoodsStandIn goods = backend.server.goods;
        // Seventeen goods with status 1 fill the on-sale tab; the two with status 2 fill the
        // off-shelf tab, one of them with no stock.
        for (int i = 1; i <= 17; i++) goods.addGoods(user.shopId, "在售" + i, "9.90", 5, 1);
        goods.addGoods(user.shopId, "下架1", "1.00", 0, 2);
        goods.addGoods(user.shopId, "下架2", "2.00", 3, 2);

        // the first visit shows a two-step guide over the list
        final GoodsListActivity screen = openGoodsListFirstTime(user);
        View guide1 = screen.findViewById(R.id.guide1);
        // On the first visit the guide covers the list; each step hides on its click, and the
        // second clears the first-visit flag.
        assertTrue(guide1.isShown());
        guide1.performClick();
        assertFalse(guide1.isShown());
        screen.findViewById(R.id.guide2).performClick();
        assertFalse(screen.findViewById(R.id.guide2).isShown());
        assertFalse(AppPrefs.isFirstEnterGoodsList(screen));

        // The counts come from the server's totals, not the loaded rows: the tab says 17 while
        // only the first 15 rows are loaded.
        assertEquals("出售中 (17)", tab(screen, 0));
        assertEquals("已下架 (2)", tab(screen, 1));
        final ListView sale = list(screen, 0);
        assertEquals(15, rows(sale));

        // scrolling to the end loads the next page, which is the last
        final View noMore = sale.findViewById(R.id.nomore_tv);
        // Before paging, the "no more" text is hidden and the footer's sibling text shows the
        // loading message.
        assertEquals(View.GONE, noMore.getVisibility());
        assertEquals("正在加载...", ((TextView) ((View) noMore.getParent()).findViewById(R.id.text)).getText().toString());
        // A single swipe may not reach the end, so each poll swipes again until the second page of
        // 2 arrives and the "no more" text shows.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                swipeUp(sale);
                return rows(sale) == 17 && noMore.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("没有更多了", ((TextView) noMore).getText().toString());

        // a new item shows after a pull to refresh
        goods.addGoods(user.shopId, "新品", "5.00", 1, 1);
        // The pull reloads from the first page, so the list drops back to 15 rows with the new
        // item first.
        pullDown(page(screen, 0).findViewById(R.id.refreshView));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return "出售中 (18)".equals(tab(screen, 0)); }
        });
        assertEquals(15, rows(sale));
        // Position 0 is the spacer header, so position 1 is the first goods row.
        assertEquals("新品", ((GoodsListResponse.GoodsItem) sale.getItemAtPosition(1)).goodsTitle);

        // the off-shelf tab
        showTab(screen, 1);
        assertEquals(2, rows(list(screen, 1)));
    }

    @Test
    public void goodsGoOffAndBackOnTheShelfOnlyWithStockAndAreDeletedAfterTheConfirm() throws Exception {
        AccountStandIn.User user = backend.logIn();
        GoodsStandIn goods = backend.server.goods;
        // The dress is on sale with stock 5; the old style is off the shelf with stock 0, the
        // shirt off the shelf with stock 3.
        GoodsStandIn.Goods dress = goods.addGoods(user.shopId, "连衣裙", "99.00", 5, 1);
        GoodsStandIn.Goods old = goods.addGoods(user.shopId, "旧款", "10.00", 0, 2);
        GoodsStandIn.Goods shirt = goods.addGoods(user.shopId, "衬衫", "59.00", 3, 2);
        final GoodsListActivity screen = openGoodsList(user);
        ListView sale = list(screen, 0);
        ListView off = list(screen, 1);

        // off the shelf: both lists and counts follow
        act(sale, "连衣裙", R.id.good_out);
        answer("下架该商品", true);
        assertTrue(shows("下架成功!"));
        // Status 2 on the server record shows the change reached the backend, not only the list.
        assertEquals(2, dress.status);
        assertEquals("出售中 (0)", tab(screen, 0));
        assertEquals("已下架 (3)", tab(screen, 1));
        // The only on-sale row has left the list, so the sale page shows none.
        assertEquals(0, rows(sale));

        // back on sale: refused without stock, done with stock
        showTab(screen, 1);
        assertEquals(3, rows(off));
        act(off, "旧款", R.id.good_added);
        answer("上架该商品", true);
        assertTrue(shows("该商品库存为0，不能上架"));
        // The refusal leaves the record's status at 2.
        assertEquals(2, old.status);
        act(off, "衬衫", R.id.good_added);
        answer("上架该商品", true);
        assertTrue(shows("上架成功!"));
        assertEquals(1, shirt.status);
        assertEquals("出售中 (1)", tab(screen, 0));
        assertEquals("已下架 (2)", tab(screen, 1));
        assertEquals(2, rows(off));

        // delete: cancelling keeps the item, confirming deletes it, on either tab
        act(off, "连衣裙", R.id.good_delete);
        answer("确认删除商品?", false);
        assertEquals(3, goods.goodsOf(user.shopId, 0).size());
        act(off, "连衣裙", R.id.good_delete);
        answer("确认删除商品?", true);
        assertTrue(shows("删除成功!"));
        assertFalse(goods.goodsOf(user.shopId, 0).contains(dress));
        assertEquals("已下架 (1)", tab(screen, 1));
        showTab(screen, 0);
        // The shirt, back on sale, is deleted from the sale tab, leaving only the old style.
        act(sale, "衬衫", R.id.good_delete);
        answer("确认删除商品?", true);
        assertEquals(1, goods.goodsOf(user.shopId, 0).size());
        assertEquals("出售中 (0)", tab(screen, 0));
        assertEquals(0, rows(sale));
    }

    @Test
    public void addingGoodsFromTheEmptyListChecksTheWalletFirst() throws Exception {
        AccountStandIn.User user = backend.logIn();
        // With a pay password set, the wallet check passes, and the add button goes straight to
        // the release screen.
        user.payPassword = "246810";
        GoodsListActivity screen = openGoodsList(user);
        View empty = page(screen, 0).findViewById(R.id.empty_page);
        // With no goods on sale, the sale page shows its empty view, whose button adds goods.
        assertTrue(empty.isShown());
        assertEquals("出售中 (0)", tab(screen, 0));

        empty.findViewById(R.id.empty_btn).performClick();
        TestBackend.settle();
        ShadowActivity.IntentForResult release = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CircleGoodsReleaseActivity.class.getName(), release.intent.getComponent().getClassName());
        // The release screen is started for a result under this request code.
        assertEquals(1006, release.requestCode);
    }

    @Test
    public void aGoodsPictureOpensZoomableAndALongPressOffersCopyAndSave() throws Exception {
        backend.logIn();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 960×720 PNG is served by the backend, so the screen loads a real image over its
        // URL.
        ImageIO.write(new BufferedImage(960, 720, BufferedImage.TYPE_INT_RGB), "png", png);
        String url = backend.server.addPicture(png.toByteArray(), "image/png");
        // as the chat's goods picture hands it on (im GoodsImageClickListener)
        ChatPicture picture = new ChatPicture();
        picture.originalUrl = url;
        Bundle extras = new Bundle();
        extras.putSerializable(GoodsImageActivity.IMG_KEY, picture);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsImageActivity.class)
                .putExtra("image_url", url).putExtras(extras);
        GoodsImageActivity screen = TestBackend.open(intent);
        final ImageViewTouch image = (ImageViewTouch) screen.findViewById(R.id.imageview_goods_imag);
        // The drawable is set only after the picture has loaded, and the progress view is then
        // hidden.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return image.getDrawable() != null; }
        });
        assertEquals(View.GONE, screen.findViewById(R.id.progress_foot).getVisibility());
        assertEquals(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN, image.getDisplayType());
        // a double tap zooms in
        float fit = image.getScale();
        tap(image);
        tap(image);
        // The zoom is animated, so the looper runs a second before the scale is read.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(image.getScale() > fit);

        // a long press offers copy and save; copy keeps the picture for pasting
        assertTrue(image.performLongClick());
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals("复制", ((TextView) menu.findViewById(R.id.select_copy)).getText().toString());
        // The copy-and-save menu here hides its scan option.
        assertEquals(View.GONE, menu.findViewById(R.id.select_scan).getVisibility());
        menu.findViewById(R.id.select_copy).performClick();
        assertFalse(menu.isShowing());
        // The stored copy info is used as the failure message, so a mismatch shows what was kept.
        assertTrue(AppPrefs.getCopyPicInfo(screen), AppPrefs.getCopyPicInfo(screen).contains(url));

        assertTrue(image.performLongClick());
        menu = ShadowDialog.getLatestDialog();
        assertEquals("保存图片", ((TextView) menu.findViewById(R.id.select_save)).getText().toString());
        // The storage state is set to mounted before saving.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has its storage
        menu.findViewById(R.id.select_save).performClick();
        assertFalse(menu.isShowing());
        final String saved = screen.getString(R.string.im_save_success);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() { return shows(saved); }
        });
        // After the save, the first broadcast sent is a media scan of the saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());

        // a single tap closes the picture
        tap(image);
        // The second of looper time lets the tap be confirmed as single, not the first of a
        // double, before the screen finishes.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theWalletCheckSendsToPasswordSetupOrMobileBindingFirst() throws Exception {
        AccountStandIn.User user = backend.logIn();
        GoodsListActivity screen = openGoodsList(user);
        // The off-shelf page is empty too, and its empty view carries the same add button.
        showTab(screen, 1);
        View add = page(screen, 1).findViewById(R.id.empty_btn);
        assertTrue(add.isShown());

        // no pay password yet: asked to set one first; confirming opens the setup page
        add.performClick();
        TestBackend.settle();
        answer(screen.getString(R.string.dialog_msg_text), true);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // Confirming the box opens a web page whose URI starts at the server's password setup
        // route.
        assertTrue(page.getStringExtra("uri"), page.getStringExtra("uri").startsWith(backend.server.baseUrl() + "security/?from=weiqua#/setpassword"));

        // no mobile bound: the binding page opens at once
        user.mobile = null;
        add.performClick();
        TestBackend.settle();
        page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("uri"), page.getStringExtra("uri").startsWith(backend.server.baseUrl() + UrlConfig.setPasswordRoute));
        // Only one page is started for that click.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void dropshippedGoodsChangeThroughTheSupplierStatusAndARefusalKeepsTheItem() throws Exception {
        AccountStandIn.User user = backend.logIn();
        GoodsStandIn goods = backend.server.goods;
        GoodsStandIn.Goods dropshipped = goods.addGoods(user.shopId, "代销款", "30.00", 2, 1);
        // Setting mark 1 and a profit makes the row show the profit label checked below.
        dropshipped.mark = 1;
        dropshipped.profit = "8.00";
        GoodsStandIn.Goods soldOut = goods.addGoods(user.shopId, "卖完了", "12.00", 3, 2);
        GoodsListActivity screen = openGoodsList(user);
        ListView sale = list(screen, 0);
        ListView off = list(screen, 1);
        assertEquals("利润 ¥8.00", ((TextView) row(sale, "代销款").findViewById(R.id.good_profits)).getText().toString());

        act(sale, "代销款", R.id.good_out);
        answer("下架该商品", true);
        assertEquals(2, dropshipped.status);
        assertEquals("已下架 (2)", tab(screen, 1));

        // the last pieces sold while the list showed stock: the server refuses and the item stays
        soldOut.stock = 0;
        showTab(screen, 1);
        act(off, "卖完了", R.id.good_added);
        answer("上架该商品", true);
        assertTrue(shows("库存不足，不能上架"));
        assertEquals(2, soldOut.status);
        // After the refusal, the rows and tab counts stay as they were.
        assertEquals(2, rows(off));
        assertEquals("已下架 (2)", tab(screen, 1));

        act(off, "代销款", R.id.good_delete);
        answer("确认删除商品?", true);
        assertTrue(shows("删除成功!"));
        // Deleting the off-shelf dropshipped item leaves only the sold-out one on the server.
        assertEquals(1, goods.goodsOf(user.shopId, 0).size());
        assertEquals("已下架 (1)", tab(screen, 1));
    }
}
