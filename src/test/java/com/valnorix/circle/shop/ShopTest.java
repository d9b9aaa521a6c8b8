/*
 * Robolectric tests that drive the shop screens against TestBackend and check both what the
 * screens show and what the backend's user and goods records hold afterwards. Each test logs in
 * through the backend rule, seeds server data, opens screens from intents or router links, clicks
 * views, then polls with waitFor until the asynchronous replies arrive. Results between screens
 * are passed by hand with receiveResult, because Robolectric does not deliver activity results
 * itself. The QR test decodes the rendered bitmap with ZXing to compare it against the backend's
 * shop link.
 */
package com.valnorix.circle.shop;

import static com.valnorix.circle.TestBackend.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.TestBackend;
import com.valnorix.circle.activity.HomeActivity;
import com.valnorix.circle.activity.MainActivity;
import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.dialog.ShopQrShareDialog;
import com.valnorix.circle.profile.activity.SettingActivity;
import com.valnorix.circle.share.CircleInfo;
import com.valnorix.circle.shop.activity.CreateShopActivity;
import com.valnorix.circle.shop.activity.MyShopActivity;
import com.valnorix.circle.shop.activity.ShopDescriptionActivity;
import com.valnorix.circle.shop.activity.ShopSettingActivity;
import com.valnorix.circle.standin.AccountStandIn;
import com.valnorix.circle.standin.CircleStandIn;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.views.SettingItemLayout;
import com.valnorix.circle.weiquan.activity.CircleGoodsReleaseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The shop: opening it, its settings, the QR card and the shop feed, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * JUnit applies this rule around every test method, so the login and the server data each test
     * seeds go through this field.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /** Lets the stand-in answer until the condition holds (at most about 20 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 40 rounds of check-then-settle; the condition is checked before each settle, so a
        // condition that already holds returns without settling.
        for (int i = 0; i < 40; i++) {
            if (condition.getAsBoolean()) return;
            TestBackend.settle();
        }
        // The AssertionError fails the calling test instead of letting it go on with data that
        // never arrived.
        throw new AssertionError("timed out");
    }

    /**
     * The cast assumes the id names a TextView on the current layout; an id that is missing there
     * throws instead of returning an empty string.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static byte[] pngBytes(int color) {
        // A 40x30 bitmap filled with a single colour, so two different colours give two different
        // byte arrays.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A picture file as the photo picker would hand it on. */
    private static String photo(String name, int color) throws Exception {
        // The name is reused across calls, so a second photo with the same name overwrites the
        // file in the app cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(pngBytes(color));
        out.close();
        return file.getPath();
    }

    /** Taps a row of the shop settings, types into the edit screen it opens, saves, and hands the result back. */
    private static ShopDescriptionActivity edit(ShopSettingActivity shop, int row, String typed) throws Exception {
        // The row starts the editor for a result; the shadow keeps that intent so it can be taken
        // off the queue on the next line.
        shop.findViewById(row).performClick();
        ShadowActivity.IntentForResult request = shadowOf(shop).getNextStartedActivityForResult();
        ShopDescriptionActivity editor = TestBackend.open(request.intent);
        ((EditText) editor.findViewById(R.id.edit)).setText(typed);
        editor.findViewById(R.id.finish_btn).performClick();
        // Saving goes to the server first, so the editor finishes only after the reply; the result
        // code is read only after that.
        waitFor(editor::isFinishing);
        // Hands the editor's result code and intent back to the settings screen, as the framework
        // would when the editor closes; without this the settings screen never hears of the
        // change.
        shadowOf(shop).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return editor;
    }

    @Test
    public void shopSettingsSaveNameWeChatDescriptionAvatarAndCover() throws Exception {
        AccountStandIn.User user = backend.logIn();
        user.shopWeixin = "wx_old";
        user.shopDescription = "旧简介";
        SettingActivity settings = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.ctv_shop_manage).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        // Built through a controller rather than TestBackend.open so that the test can pause and
        // resume the same instance later.
        ActivityController<ShopSettingActivity> controller = Robolectric.buildActivity(ShopSettingActivity.class, next).setup();
        ShopSettingActivity shop = controller.get();
        // The old value appears only once the settings screen has loaded the shop from the server,
        // so each edit starts from loaded data.
        waitFor(() -> "wx_old".equals(text(shop, R.id.shop_setting_owner_wx_no)));

        edit(shop, R.id.shop_setting_shop_name, "新店名");
        // An empty value is expected to be saved as an empty string rather than refused.
        edit(shop, R.id.shop_setting_owner_wx, "");
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 80; i++) longText.append('简');
        // 80 characters are typed; only the first 70 are expected to be stored, e.g. characters 0
        // to 69 of the 80.
        edit(shop, R.id.shop_setting_shop_desc, longText.toString());
        assertEquals("新店名", user.shopName);
        assertEquals("", user.shopWeixin);
        assertEquals(longText.substring(0, 70), user.shopDescription);

        // The tap picks which image the next chosen photo replaces; onChoosePhoto is then called
        // directly instead of going through the picker.
        shop.findViewById(R.id.owner_avatar).performClick();
        shop.onChoosePhoto(photo("avatar.png", 0xff3366cc));
        // An uploaded file ends up as a backend URL under picture/file/, so this prefix shows that
        // the upload reached the server.
        waitFor(() -> user.avatar.startsWith(backend.server.baseUrl() + "picture/file/"));

        shop.findViewById(R.id.shop_cover).performClick();
        shop.onChoosePhoto(photo("cover.png", 0xffcc6633));
        waitFor(() -> user.shopCover.contains("picture/file/"));

        // Pausing and resuming makes the screen read the shop back from the server, so the checks
        // below see stored values and not the text typed earlier.
        controller.pause().resume();
        waitFor(() -> "新店名".equals(text(shop, R.id.shop_setting_shop_nickname)));
        assertEquals("", text(shop, R.id.shop_setting_owner_wx_no));
        assertEquals(longText.substring(0, 70), text(shop, R.id.shop_setting_shop_des));
        waitFor(() -> ((ImageView) shop.findViewById(R.id.shop_cover)).getDrawable() != null);
    }

    @Test
    public void qrCardShowsTheShopGoodsAndDecodesToTheShopLink() throws Exception {
        AccountStandIn.User user = backend.logIn();
        for (int i = 0; i < 2; i++) {
            // The two pictures differ in colour (0xff00aa00 and 0xff00aa01), so their PNG bytes
            // differ too.
            backend.server.goods.addGoods(user.shopId, "商品" + i, "9.90", 5, 1).picture =
                    backend.server.addPicture(pngBytes(0xff00aa00 + i), "image/png");
        }
        SettingActivity settings = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        // Opens the shop settings the way a router link would; the started intent is then taken
        // from the settings screen's shadow.
        UrlRouter.parseProtocol("valnorix://shop_setting.valnorix/", settings);
        ShopSettingActivity shop = TestBackend.open(shadowOf(settings).getNextStartedActivity());
        // the screen's own QR shows once the shop page data is in (the goods list comes with it)
        waitFor(() -> ((ImageView) shop.findViewById(R.id.shop_qr_code)).getDrawable() != null);
        shop.findViewById(R.id.shop_qr_code_layout).performClick();
        android.app.Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertEquals(user.shopName, ((TextView) card.findViewById(R.id.shop_name)).getText().toString());
        // Goods images load one by one; waiting on the second slot means both seeded goods have
        // arrived.
        waitFor(() -> ((ImageView) card.findViewById(R.id.iv_goods_img2)).getDrawable() != null);
        // Only two goods exist, so the third image slot is expected to stay hidden.
        assertEquals(View.GONE, card.findViewById(R.id.iv_goods_img3).getVisibility());
        Bitmap qr = ((android.graphics.drawable.BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qr_img)).getDrawable()).getBitmap();
        // ZXing needs ARGB ints, so the whole bitmap is copied row by row with a stride equal to
        // its width.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The binarizer turns the pixels to black and white for the reader; decode throws if it
        // finds no QR code, which fails the test.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The decoded text must be exactly the shop link the backend builds for this shop id.
        assertEquals(backend.server.shops.shopLink(backend.server.baseUrl(), user.shopId), decoded);
    }

    @Test
    public void qrCardWithoutTheShareLinkYetStillTakesATarget() throws Exception {
        // A bare Activity hosts the dialog, because this case needs no login and no server data.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // what the shop settings hand the card when it is tapped before the shop page data is in
        CircleInfo info = new CircleInfo();
        // The info object is marked as full but carries no share link, as when the card is tapped
        // before the page data arrives.
        info.isDataFull = true;
        ShopQrShareDialog card = new ShopQrShareDialog(host, info);
        card.show();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the share buttons ignore taps in their first second
        card.findViewById(R.id.share_album).performClick();
        // The expectation is that tapping share-to-album still fills the share tip instead of
        // doing nothing when no link exists.
        assertEquals(host.getString(R.string.user_share_scan), ((TextView) card.findViewById(R.id.hide_tv_share_tip)).getText().toString());
    }

    @Test
    public void openShopWithNameAndAvatarGoesToTheShopTab() throws Exception {
        // A newly added account is logged in instead of the default one, so the shop is opened for
        // this account.
        AccountStandIn.User user = backend.logIn(backend.server.accounts.addUser("13900000001", "secret123", "newbie"));
        CreateShopActivity create = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), CreateShopActivity.class));
        create.findViewById(R.id.open_circle).performClick();
        // The empty name is refused with a message before any request is made, so no wait is
        // needed.
        assertTrue(shows("店铺名不能为空"));

        create.findViewById(R.id.shop_owner_avatar).performClick();
        create.onChoosePhoto(photo("owner.png", 0xff884422));
        // The avatar must finish uploading before the name is set and the shop is opened.
        waitFor(() -> user.avatar.startsWith(backend.server.baseUrl() + "picture/file/"));

        ((EditText) create.findViewById(R.id.shop_name)).setText("新手小店");
        create.findViewById(R.id.open_circle).performClick();
        waitFor(create::isFinishing);
        assertEquals("新手小店", user.shopName);
        // Opening the shop is also expected to set the locally stored open-shop flag.
        assertTrue(AppPrefs.isOpenShopStatus(create));
        Intent main = shadowOf(create).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default of -1 lets a missing extra fail the check instead of passing as tab 0.
        assertEquals(0, main.getIntExtra("checkedTabPosition", -1));
        assertTrue(create.isFinishing());
        MainActivity tabs = TestBackend.open(main);
        // Tab 0 of the main screen is expected to host the home activity.
        assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
    }

    /** Whether a shown row of the list holds the text. */
    private static boolean lists(ListView list, String text) {
        // A ListView creates its row views only during layout, so it is measured and laid out at a
        // fixed size of 1080x4000 before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Depth-first search through the view tree for any TextView whose text contains the given text
     * as a substring.
     */
    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void myShopFeedListsTheShopPostsAndReleaseChecksTheWallet() throws Exception {
        AccountStandIn.User user = backend.logIn();
        CircleStandIn.Circle circle = backend.server.circles.addCircle(user, "店圈");
        backend.server.circles.highlight(backend.server.circles.addPost(circle, user, "新品上架"));
        // the shop home stores the shop's circle from the shop profile; a link in its content opens the shop feed
        MainActivity main = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("checkedTabPosition", 0));
        Activity home = main.getLocalActivityManager().getCurrentActivity();
        // Routing before the circle id is stored would open the shop feed without the circle to
        // load.
        waitFor(() -> circle.id.equals(AppPrefs.getCircleId(home)));
        UrlRouter.parseProtocol("valnorix://circle_shop.valnorix/", home);
        MyShopActivity shop = TestBackend.open(shadowOf(home).getNextStartedActivity());
        ListView list = (ListView) shop.findViewById(R.id.listview);
        waitFor(() -> lists(list, "新品上架"));

        // Takes every queued start off the shadow, so the next getNextStartedActivityForResult
        // returns only what the release tap starts.
        while (shadowOf(shop).getNextStartedActivityForResult() != null) {
            // the screens started so far
        }
        // no pay password yet: the app asks first
        shop.findViewById(R.id.release).performClick();
        // The pay-password check waits on a server reply, so the dialog appears later and must be
        // polled for.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageBoxDialog && ShadowDialog.getLatestDialog().isShowing());
        MessageBoxDialog box = (MessageBoxDialog) ShadowDialog.getLatestDialog();
        assertEquals(shop.getString(R.string.dialog_msg_text), ((TextView) box.findViewById(R.id.message_text)).getText().toString());
        ViewGroup buttons = (ViewGroup) box.findViewById(R.id.btn_container);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // getText returns a CharSequence that may carry spans, so contentEquals compares the
            // characters only; every button that matches is clicked.
            if (shop.getString(R.string.dialog_msg_confirm).contentEquals(((TextView) buttons.getChildAt(i)).getText())) {
                buttons.getChildAt(i).performClick();
            }
        }
        // Confirming is expected to close the box and open the set-password web page for a result.
        assertFalse(box.isShowing());
        ShadowActivity.IntentForResult page = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), page.intent.getComponent().getClassName());
        assertTrue(page.intent.getStringExtra("uri").endsWith("#/setpassword"));

        // Giving the user record a pay password makes the next check pass, so release now goes on
        // to the goods release screen.
        user.payPassword = "135790";
        shop.findViewById(R.id.release).performClick();
        // A one-element array lets the lambda store the intent it takes off the queue, since a
        // lambda can capture only effectively final locals.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(shop).getNextStartedActivityForResult()) != null);
        ShadowActivity.IntentForResult release = started[0];
        assertEquals(CircleGoodsReleaseActivity.class.getName(), release.intent.getComponent().getClassName());
        // Pins the request code that the returned result is matched against.
        assertEquals(1009, release.requestCode);
        // a release that went through reloads the feed
        backend.server.circles.highlight(backend.server.circles.addPost(circle, user, "又一件"));
        // The new post is added before RESULT_OK is delivered, so its appearing in the list shows
        // that the result made the feed reload.
        shadowOf(shop).receiveResult(release.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> lists(list, "又一件"));
    }

    @Test
    public void nameEditRefusesEmptyKeepsUnchangedAndShowsTheServersRefusal() throws Exception {
        AccountStandIn.User user = backend.logIn();
        String name = user.shopName;
        // the settings' circle-name row sends no shop id: the server takes the caller's shop (the
        // row shows the name the shop home stored)
        AppPrefs.setCircleName(RuntimeEnvironment.getApplication(), name);
        SettingActivity settings = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.stl_setting_mincircle_name).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        ShopDescriptionActivity editor = TestBackend.open(request.intent);
        EditText edit = (EditText) editor.findViewById(R.id.edit);
        View finish = editor.findViewById(R.id.finish_btn);

        edit.setText("");
        finish.performClick();
        // An empty name is refused on the device at once: a message shows and the editor stays
        // open.
        assertTrue(shows(editor.getString(R.string.shop_name_not_null)));
        assertFalse(editor.isFinishing());

        // Blank spaces are not caught on the device; they go to the server, which refuses them
        // with its own message, and the stored name stays the same.
        edit.setText("   ");
        finish.performClick();
        waitFor(() -> shows("店铺名须为1-30个字"));
        assertFalse(editor.isFinishing());
        assertEquals(name, user.shopName);

        edit.setText("圈名店");
        finish.performClick();
        // A valid name finishes the editor only after the server has stored it.
        waitFor(editor::isFinishing);
        assertEquals("圈名店", user.shopName);
        shadowOf(settings).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Once the result is forwarded, the settings row shows the new name as its tip.
        assertEquals("圈名店", ((SettingItemLayout) settings.findViewById(R.id.stl_setting_mincircle_name)).getTips());

        // the text as it came: the screen closes with it and sends nothing
        user.shopName = "别处改的";
        ShopDescriptionActivity same = TestBackend.open(new Intent(settings, ShopDescriptionActivity.class)
                .putExtra("shopId", user.shopId).putExtra("description", "圈名店").putExtra("type", 0));
        // The text in the field matches the description extra, so finishing is expected to close
        // at once with RESULT_OK and no request.
        same.findViewById(R.id.finish_btn).performClick();
        assertTrue(same.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(same).getResultCode());
        assertEquals("别处改的", user.shopName);
    }
}
