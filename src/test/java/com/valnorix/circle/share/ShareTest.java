package com.valnorix.circle.share;

import static com.valnorix.circle.TestBackend.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXStandIn;
import com.tencent.tauth.TencentStandIn;
import com.valnorix.circle.R;
import com.valnorix.circle.TestBackend;
import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.dialog.ShareDetailDialog;
import com.valnorix.circle.dialog.ShareOptionsDialog;
import com.valnorix.circle.dialog.WebShareDialog;
import com.valnorix.circle.share.activity.NinePicsShareActivity;
import com.valnorix.circle.share.view.ImageChooseGridView;
import com.valnorix.circle.standin.AccountStandIn;
import com.valnorix.circle.standin.GoodsStandIn;
import com.valnorix.circle.standin.ShareStandIn;
import com.valnorix.circle.util.BitmapUtils;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.wxapi.WXEntryActivity;
import com.valnorix.circle.wxpay.WXPayActivity;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** Sharing goods and web pages to WeChat, QQ and Qzone, the QR poster, WeChat's answers, collecting a payment. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * JUnit builds a new test instance per test method, so each test gets its own backend with its
     * own accounts, goods and stored pictures; nothing the server holds carries over between
     * tests.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * URL of a picture stored in this test's backend; article() sends it as both pic_url and
     * thumb_url, so every article share points at a real, loadable image.
     */
    private String articlePicture;

    /** The router ignores a link fired again within a second; its memory is static. */
    @Before
    public void forgetTheLastLink() throws Exception {
        // Because the backend is new for every test, the picture has to be uploaded again here
        // rather than kept in a static field.
        UrlRouter.lastUrl = null;
        articlePicture = picture(0x3366cc);
    }

    /** Lets the screens' toasts time out. */
    @After
    public void letToastsGo() {
        // 4100 ms is longer than Android's long toast (3.5 s), so no toast from one test can still
        // be showing when shows() runs in the next.
        ShadowLooper.idleMainLooper(4100, TimeUnit.MILLISECONDS);
    }

    // ------------------------------------------------------------------ goods share sheet

    @Test
    public void theGoodsShareSheetHandsWeChatTheGoodsCardsAndOpensTheQrCardAndTheNinePictureScreen() throws Exception {
        // One sheet, four targets in order: WeChat friend, Moments, the QR card (which itself
        // shares a poster to Moments) and the nine-picture screen; the WeChat request indexes 0,
        // 1, 2 follow that order.
        AccountStandIn.User user = backend.logIn();
        GoodsStandIn.Goods goods = goods(user, "碎花连衣裙", "129.00");
        WXStandIn.setInstalled(app, true);
        WebActivity page = openPage();
        String sheet = goodsSheetParams(goods);

        fire(page, "goods_share_dialog", sheet);
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options instanceof ShareOptionsDialog);
        options.findViewById(R.id.weixin_friend).performClick();
        // The friend target uses the share_title/share_desc/share_url keys, while Moments below
        // uses the share_circle_* keys, so each assertion pins which key set a target reads.
        SendMessageToWX.Req friend = nextShare(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        assertEquals("碎花连衣裙 只要129", friend.message.title);
        assertEquals("好看又便宜", friend.message.description);
        assertEquals(goodsUrl(goods), ((WXWebpageObject) friend.message.mediaObject).webpageUrl);
        assertTrue(friend.message.thumbData.length > 0);

        options.findViewById(R.id.weixin_friend_circle).performClick();
        SendMessageToWX.Req moments = nextShare(1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals("朋友圈：碎花连衣裙", moments.message.title);
        assertEquals(goodsUrl(goods) + "&from=moments", ((WXWebpageObject) moments.message.mediaObject).webpageUrl);

        options.findViewById(R.id.qr_share).performClick();
        // Choosing the QR card closes the options sheet before the card dialog opens, so
        // getLatestDialog then returns the card.
        assertFalse(options.isShowing());
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof ShareDetailDialog);
        assertEquals("碎花连衣裙", ((TextView) card.findViewById(R.id.tv_goods_title)).getText().toString());
        // The card's QR code carries share_qr_url, told apart from the other targets by its
        // &from=qr suffix.
        assertEquals(goodsUrl(goods) + "&from=qr", decodeQr(bitmapOf(card.findViewById(R.id.iv_qr_img))));
        card.findViewById(R.id.share_pengyouq).performClick();
        // Lets the card's poster step run on the main looper before the third WeChat request is
        // awaited.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        SendMessageToWX.Req poster = nextShare(2);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, poster.scene);
        assertNotNull(((WXImageObject) poster.message.mediaObject).bitmap);

        // Firing the same sheet again only works because fire() idles 1100 ms first, past the
        // router's one-second repeat window.
        card.dismiss();
        fire(page, "goods_share_dialog", sheet);
        ShadowDialog.getLatestDialog().findViewById(R.id.nine_imgs_share).performClick();
        Intent nine = shadowOf(page).getNextStartedActivity();
        assertEquals(NinePicsShareActivity.class.getName(), nine.getComponent().getClassName());
        assertEquals(goods.twitterId, nine.getStringExtra("twitter_id"));
        // The mark value comes straight from goodsSheetParams, where it is always "0".
        assertEquals("0", nine.getStringExtra("mark"));
        assertEquals("碎花连衣裙", nine.getStringExtra("goods_title"));
        assertEquals("129.00", nine.getStringExtra("goods_price"));
    }

    // ------------------------------------------------------------------ web page share

    @Test
    public void aWebPageShareReachesWeChatQqQzoneAndForOtherPlatformsTheServer() throws Exception {
        // Four platforms through the same share action: WeChat Moments and QQ go through their
        // SDKs on the phone, Qzone arrives later, and any other type (here weibo) is posted to the
        // server, after an authorization page the first time.
        AccountStandIn.User user = backend.logIn();
        installWeChat();
        TencentStandIn.setInstalled(app, true);
        WebActivity page = openPage();
        String url = backend.server.baseUrl() + "article/spring";

        fire(page, "share", article("weixin_timeline", url));
        SendMessageToWX.Req moments = nextShare(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        // The transaction tag marks the request as a web-page share; WXEntryActivity gets it back
        // with WeChat's answer.
        assertEquals("wapshare", moments.transaction);
        assertEquals("春季新品", moments.message.title);
        assertEquals("都在这里", moments.message.description);
        assertEquals(url, ((WXWebpageObject) moments.message.mediaObject).webpageUrl);
        assertTrue(moments.message.thumbData.length > 0);

        fire(page, "share", article("qq", url));
        TencentStandIn.Share qq = TencentStandIn.shares(app).get(0);
        assertEquals("qq", qq.target);
        assertEquals("春季新品", qq.params.getString("title"));
        assertEquals("都在这里", qq.params.getString("summary"));
        assertEquals(url, qq.params.getString("targetUrl"));
        // QQ gets the thumbnail URL as imageUrl, read back from the same parameters with thumbOf.
        assertEquals(thumbOf(article("qq", url)), qq.params.getString("imageUrl"));

        fire(page, "share", article("qzone", url));
        // The Qzone share arrives asynchronously, so the test waits until the list holds its
        // second entry before reading index 1.
        waitFor(() -> TencentStandIn.shares(app).size() == 2);
        TencentStandIn.Share qzone = TencentStandIn.shares(app).get(1);
        assertEquals("qzone", qzone.target);
        assertEquals(url, qzone.params.getString("targetUrl"));
        // Qzone takes its image as a list rather than a single string; one entry here, the
        // article's picture.
        assertEquals(1, qzone.params.getStringArrayList("imageUrl").size());

        // a platform the user has not authorized yet: its authorization page opens
        fire(page, "share", article("weibo", url));
        // The authorization page is started asynchronously, after the server has answered that
        // weibo is not authorized yet.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent auth = shadowOf(page).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), auth.getComponent().getClassName());
        assertTrue(auth.getBooleanExtra("wap_share_auth", false));
        assertTrue(auth.getStringExtra("uri"), auth.getStringExtra("uri").endsWith("connect/auth?type=weibo"));
        // Nothing reaches the server before authorization; once authorize() is recorded, the same
        // link fired again is posted and a success toast appears.
        assertTrue(backend.server.share.shares().isEmpty());
        backend.server.share.authorize(user, "weibo");
        fire(page, "share", article("weibo", url));
        waitFor(() -> shows("分享成功"));
        ShareStandIn.Share weibo = backend.server.share.shares().get(0);
        assertEquals("weibo", weibo.type);
        assertEquals("春季新品", weibo.params.get("title"));
        assertEquals(url, weibo.params.get("url"));
    }

    /**
     * The page's own share button, shown because the URL carries isShowShareBtn=1, opens a
     * WebShareDialog that sends the page title and URL.
     */
    @Test
    public void theWebPagesShareButtonSendsItsTitleAndLinkToAWeChatFriendOrTheMoments() throws Exception {
        backend.logIn();
        installWeChat();
        String url = backend.server.baseUrl() + "article/spring?isShowShareBtn=1";
        WebActivity page = TestBackend.open(new Intent(app, WebActivity.class).putExtra("uri", url));
        page.setTitle("春季新品");
        // Picasso keeps one global singleton; the current one is saved so the finally block can
        // put it back, and the swap is done by reflection because the singleton field is private.
        Picasso previous = ReflectionHelpers.getStaticField(Picasso.class, "singleton");
        // the dialog's icon lives on a fixed picture host: here a plain square stands in for it
        Picasso icons = new Picasso.Builder(app).addRequestHandler(new RequestHandler() {
            @Override
            public boolean canHandleRequest(Request data) {
                // Only requests for this host go to the handler; any other URL would still go
                // through Picasso's usual loaders.
                return "img.example".equals(data.uri.getHost());
            }

            @Override
            public Result load(Request request, int networkPolicy) {
                return new Result(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.NETWORK);
            }
        }).build();
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", icons);
        try {
            TextView shareButton = page.findViewById(R.id.right_btn);
            assertEquals("分享", shareButton.getText().toString());
            shareButton.performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet instanceof WebShareDialog);
            sheet.findViewById(R.id.weixin_friend).performClick();
            // Choosing a target closes the sheet, which is why the button is clicked again below
            // to reopen it for Moments.
            assertFalse(sheet.isShowing());
            SendMessageToWX.Req friend = nextShare(0);
            assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
            assertEquals("春季新品", friend.message.title);
            assertEquals(url, ((WXWebpageObject) friend.message.mediaObject).webpageUrl);
            assertTrue(friend.message.thumbData.length > 0);

            shareButton.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.weixin_friend_circle).performClick();
            SendMessageToWX.Req moments = nextShare(1);
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
            assertEquals("春季新品", moments.message.description); // the moments show the title as the text
            assertEquals(url, ((WXWebpageObject) moments.message.mediaObject).webpageUrl);
        } finally {
            // Restoring the singleton and shutting down the replacement keeps its threads and
            // cache from leaking into later tests.
            ReflectionHelpers.setStaticField(Picasso.class, "singleton", previous);
            icons.shutdown();
        }
    }

    @Test
    public void withoutWeChatOrQqOnThePhoneASharePromptsToInstallWeChatOrReportsItFailed() throws Exception {
        AccountStandIn.User user = backend.logIn();
        WebActivity page = openPage();
        String url = backend.server.baseUrl() + "article/spring";

        fire(page, "share", article("weixin", url));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("爱美丽，你还没有下载微信喔～", ((TextView) prompt.findViewById(R.id.message_text)).getText().toString());
        // Runs pending work so that any request that was going to reach WXStandIn would have
        // arrived before the emptiness check.
        TestBackend.settle();
        assertTrue(WXStandIn.receivedRequests(app).isEmpty());
        // Dismissed so that getLatestDialog further down returns the poster card and not the
        // prompt.
        prompt.dismiss();

        fire(page, "share", article("qq", url));
        assertTrue(shows("分享失败"));
        assertTrue(TencentStandIn.shares(app).isEmpty());

        // the poster's WeChat friend target hands the picture to the WeChat app itself
        JSONObject poster = new JSONObject();
        poster.put("share_url", url);
        poster.put("goods_name", "针织开衫");
        poster.put("goods_price", "88");
        fire(page, "share_qr_goods", poster.toJSONString());
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        // Gives the poster card time to draw the picture and try WeChat before the toast is
        // checked.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(shows("您没有安装微信"));
    }

    @Test
    public void aPictureMessageHandsWeChatThePictureWithItsThumbnailAndQqThePicturesLink() throws Exception {
        backend.logIn();
        installWeChat();
        TencentStandIn.setInstalled(app, true);
        WebActivity page = openPage();
        String url = backend.server.baseUrl() + "article/spring";
        String picture = picture(0x55aa55);

        // Starts from the ordinary article parameters and only switches message_type and pic_url,
        // so any difference in what WeChat gets comes from the image branch.
        JSONObject params = (JSONObject) JSONValue.parse(article("weixin", url));
        params.put("message_type", "image");
        params.put("pic_url", picture);
        fire(page, "share", params.toJSONString());
        SendMessageToWX.Req image = nextShare(0);
        assertEquals(60, ((WXImageObject) image.message.mediaObject).bitmap.getWidth());
        assertTrue(image.message.thumbData.length > 0);

        // The same picture message sent to QQ: QQ gets the picture's URL as imageUrl, not a
        // bitmap.
        params.put("type", "qq");
        fire(page, "share", params.toJSONString());
        assertEquals(picture, TencentStandIn.shares(app).get(0).params.getString("imageUrl"));
    }

    // ------------------------------------------------------------------ WeChat's answers

    @Test
    public void weChatsAnswerToAShareShowsItsToastAndItsSignInAnswerReachesTheWebCallback() throws Exception {
        // WXStandIn.answerLastRequest and answerLogin make WeChat "answer" by starting
        // WXEntryActivity on the application; delivered() picks up that intent and runs the
        // screen.
        backend.logIn();
        installWeChat();
        WebActivity page = openPage();
        fire(page, "share", article("weixin", backend.server.baseUrl() + "article/spring"));
        nextShare(0);

        WXStandIn.answerLastRequest(app, BaseResp.ErrCode.ERR_OK);
        WXEntryActivity shared = delivered();
        assertTrue(shows("分享成功"));
        assertTrue(shared.isFinishing());
        // 2100 ms outlasts a short toast (2 s), so the first success toast is gone and the check
        // after the cancel answer only sees what that answer shows.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        WXStandIn.answerLastRequest(app, BaseResp.ErrCode.ERR_USER_CANCEL); // only a done share is toasted
        assertTrue(delivered().isFinishing());
        assertFalse(shows("分享成功"));

        // WeChat sign-in is a sign-in service: here it only reports an error
        WXStandIn.answerLogin(app, "auth");
        WXEntryActivity refused = delivered();
        assertTrue(shows(app.getString(R.string.login_fail_weixin)));
        assertTrue(refused.isFinishing());
        // Without a code nothing further is started; the next step shows the path that carries a
        // code.
        assertNull(shadowOf(refused).getNextStartedActivity());

        // with a code, the answer goes on to the web callback that signs the user in
        SendAuth.Resp signedIn = new SendAuth.Resp();
        signedIn.errCode = BaseResp.ErrCode.ERR_OK;
        signedIn.transaction = "auth";
        signedIn.code = "0a1b2c";
        // The screen is built with a plain intent and onResp is called directly, so the hand-built
        // SendAuth.Resp with its code is what the screen handles.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)).setup().get();
        entry.onResp(signedIn);
        Intent callback = shadowOf(entry).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), callback.getComponent().getClassName());
        Uri uri = Uri.parse(callback.getStringExtra("uri"));
        assertTrue(uri.getPath(), uri.getPath().endsWith("connect/client_callback"));
        // The callback has to go to the backend's own host: scheme plus authority plus "/" must
        // rebuild baseUrl exactly, so baseUrl ends with a slash and has no path.
        assertEquals(backend.server.baseUrl(), uri.getScheme() + "://" + uri.getAuthority() + "/");
        assertEquals("0a1b2c", uri.getQueryParameter("code"));
        assertEquals("weixin_client", uri.getQueryParameter("type"));
    }

    // ------------------------------------------------------------------ nine pictures

    @Test
    public void theNinePictureShareHandsWeChatMomentsAtMostNineOfTheGoodsPicturesWithTheQrCardFirst() throws Exception {
        // Ten goods pictures plus the QR card make eleven grid items; nine are preselected and a
        // tenth is refused, and the share goes to WeChat's Moments screen as nine file URIs with
        // the card first.
        AccountStandIn.User user = backend.logIn();
        GoodsStandIn.Goods goods = goods(user, "牛仔短裤", "59.90");
        // Each picture gets its own color: 0x102030 × (i + 1) runs up to 0x102030 × 10 = 0xA141E0,
        // still a plain 24-bit RGB value.
        for (int i = 0; i < 10; i++) backend.server.share.addSharePictures(goods.twitterId, picture(0x102030 * (i + 1)));
        installWeChat();
        NinePicsShareActivity screen = TestBackend.open(router("share_more_img", ninePicsParams(goods.twitterId, goods)));
        ImageChooseGridView grid = screen.findViewById(R.id.img_gridview);
        // Waits for both the adapter (11 entries) and the laid-out children, since getGridItem
        // reads views, not data.
        waitFor(() -> grid.getAdapter().getCount() == 11 && grid.getChildCount() == 11);
        TestBackend.settle();
        assertEquals(9, grid.getSelectedCount());
        // Item 9 is the tenth one, the first one left unchecked by the cap of nine.
        grid.getGridItem(9).getmCheckBox().performClick(); // a tenth is refused
        assertFalse(grid.getGridItem(9).isChecked());
        assertEquals(9, grid.getSelectedCount());
        // The short link writes the twitter id in base 36; for example id 1000 = 27 × 36 + 28
        // becomes "rs".
        String link = backend.server.baseUrl() + "t/" + Long.toString(Long.parseLong(goods.twitterId), 36);
        String text = "牛仔短裤 好看又便宜 ￥59.90 " + link;
        assertEquals(text, ((EditText) screen.findViewById(R.id.share_des)).getText().toString());

        screen.findViewById(R.id.share_btn).performClick();
        waitFor(screen::isFinishing);
        Intent moments = shadowOf(screen).getNextStartedActivity();
        // The intent targets WeChat's package directly, which is why installWeChat also registers
        // com.tencent.mm with the package manager.
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"), moments.getComponent());
        assertEquals(text, moments.getStringExtra("Kdescription"));
        // WeChat is another app: the intent reaches it written to a parcel
        Parcel parcel = Parcel.obtain();
        // Marshalling and then unmarshalling proves the extras, including the list of URIs,
        // survive a real trip between processes.
        moments.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The unmarshalled extras need a class loader that knows Uri before
        // getParcelableArrayListExtra can rebuild the list.
        received.setExtrasClassLoader(Uri.class.getClassLoader());
        List<Uri> pictures = received.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(9, pictures.size());
        // The QR card's file is keyed by the goods link with &mark=0, the same mark that
        // ninePicsParams sends.
        String shareUrl = backend.server.baseUrl() + "goods/index?twitter_id=" + goods.twitterId + "&mark=0";
        assertEquals(BitmapUtils.getImagePath(shareUrl), pictures.get(0).getPath()); // the QR card
        // Each URI points at a file that was actually written and is not empty.
        for (Uri picture : pictures) assertTrue(new File(picture.getPath()).length() > 0);
    }

    @Test
    public void aGoodsItemWithoutAPriceOpensTheNinePictureShareWithAnEmptyPrice() throws Exception {
        AccountStandIn.User user = backend.logIn();
        GoodsStandIn.Goods goods = goods(user, "牛仔短裤", "");
        NinePicsShareActivity screen = TestBackend.open(router("share_more_img", ninePicsParams(goods.twitterId, goods)));
        assertEquals("", ((TextView) screen.findViewById(R.id.hide_tv_goods_price)).getText().toString());
    }

    @Test
    public void withoutTheLinkAndQrOptionsTheChosenGoodsPicturesGoAsTheyAreAndAnUnknownGoodsItemHasNone() throws Exception {
        // Unchecking the link and QR options removes the link from the text and the card from the
        // pictures, so only the chosen goods pictures remain; a twitter id that does not belong to
        // the shop gets an empty screen.
        AccountStandIn.User user = backend.logIn();
        GoodsStandIn.Goods goods = goods(user, "牛仔短裤", "59.90");
        backend.server.share.addSharePictures(goods.twitterId, picture(0x112233), picture(0x445566));
        installWeChat();

        NinePicsShareActivity screen = TestBackend.open(router("share_more_img", ninePicsParams(goods.twitterId, goods)));
        ImageChooseGridView grid = screen.findViewById(R.id.img_gridview);
        // Two goods pictures plus the card make three grid children.
        waitFor(() -> grid.getChildCount() == 3);
        ((CheckBox) screen.findViewById(R.id.is_add_goods_url)).setChecked(false);
        ((CheckBox) screen.findViewById(R.id.is_add_goods_qrcode)).setChecked(false);
        // The link is gone but the trailing space stays in the edit box; the Kdescription checked
        // below has no trailing space.
        assertEquals("牛仔短裤 好看又便宜 ￥59.90 ", ((EditText) screen.findViewById(R.id.share_des)).getText().toString());
        // Lets the screen react to the unchecked boxes before sharing.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        screen.findViewById(R.id.share_btn).performClick();
        waitFor(screen::isFinishing);
        Intent moments = shadowOf(screen).getNextStartedActivity();
        assertEquals("牛仔短裤 好看又便宜 ￥59.90", moments.getStringExtra("Kdescription"));
        List<Uri> pictures = moments.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        Set<String> chosen = new HashSet<>();
        for (Uri picture : pictures) chosen.add(picture.getPath());
        Set<String> goodsPictures = new HashSet<>();
        // Maps each grid URL to its local file with BitmapUtils.getImagePath; comparing sets
        // ignores order and shows the card is not among the shared files.
        for (String url : grid.getAdapter().getPaths()) goodsPictures.add(BitmapUtils.getImagePath(url));
        assertEquals(goodsPictures, chosen);

        // a goods item that is not the shop's: nothing to share (the stand-in's refusal comes before
        // the screen's window, where the app's toast would show)
        NinePicsShareActivity unknown = TestBackend.open(router("share_more_img", ninePicsParams("999", goods)));
        TestBackend.settle();
        assertEquals(0, ((ImageChooseGridView) unknown.findViewById(R.id.img_gridview)).getAdapter().getCount());
        assertEquals("", ((EditText) unknown.findViewById(R.id.share_des)).getText().toString());
    }

    // ------------------------------------------------------------------ QR poster

    @Test
    public void theQrPosterOfAGoodsItemIsDrawnAndSavedToTheAlbum() throws Exception {
        // The poster card opens from share_qr_goods; saving it writes exactly one JPEG into the
        // MediaStore images table.
        AccountStandIn.User user = backend.logIn();
        GoodsStandIn.Goods goods = goods(user, "针织开衫", "88");
        // Without a mounted external storage state, saving to the album would not get as far as
        // the MediaStore insert.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has its storage
        WebActivity page = openPage();
        JSONObject params = new JSONObject();
        // share_url is sent URL-encoded, yet the QR code decodes to the plain goods URL, so the
        // card decodes the parameter before drawing.
        params.put("share_url", URLEncoder.encode(goodsUrl(goods), "UTF-8"));
        params.put("goods_name", goods.title);
        params.put("goods_price", goods.price);
        params.put("goods_img", goods.picture);
        params.put("share_title", goods.title);
        fire(page, "share_qr_goods", params.toJSONString());

        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof ShareDetailDialog);
        assertEquals("针织开衫", ((TextView) card.findViewById(R.id.hide_tv_goods_title)).getText().toString());
        assertEquals(goodsUrl(goods), decodeQr(bitmapOf(card.findViewById(R.id.iv_qr_img))));
        card.findViewById(R.id.share_album).performClick();
        // Lets the save step posted by the album button start before waiting for the toast.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        waitFor(() -> shows("保存成功!"));
        // the poster is the hidden copy of the card: its QR code leads to the goods page too
        assertEquals(goodsUrl(goods), decodeQr(bitmapOf(card.findViewById(R.id.hide_iv_qr_img))));
        List<ContentValues> saved = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
            // Only inserts into the external images table count; other content resolver writes are
            // ignored.
            if (insert.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                saved.add(insert.getContentValues());
            }
        }
        assertEquals(1, saved.size());
        assertEquals("image/jpeg", saved.get(0).getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

    // ------------------------------------------------------------------ payment collection

    @Test
    public void anAmountOfAtLeastOneCentGivesTheQrCodeOfItsPayPageAndLessIsRefused() throws Exception {
        // The pay screen takes an amount in step 1; at least one cent creates a receivable on the
        // server and shows its pay page as a QR code in step 2, which can also be sent to a WeChat
        // friend.
        backend.logIn();
        WXPayActivity pay = TestBackend.open(router("wx_pay", "{}"));
        EditText amount = pay.findViewById(R.id.et_money_count);

        // 0.001 is below one cent, so the warning shows, nothing reaches the server and step 1
        // stays visible.
        amount.setText("0.001");
        pay.findViewById(R.id.btn_next).performClick();
        TestBackend.settle();
        assertTrue(shows(pay.getString(R.string.waring_money)));
        assertTrue(backend.server.share.receivables().isEmpty());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.step1).getVisibility());

        amount.setText("12.50");
        pay.findViewById(R.id.btn_next).performClick();
        waitFor(() -> pay.findViewById(R.id.step2).getVisibility() == View.VISIBLE);
        ShareStandIn.Receivable receivable = backend.server.share.receivables().get(0);
        // The amount typed as "12.50" reaches the server as "12.5", and the screen shows the same
        // form after the ￥ sign.
        assertEquals("12.5", receivable.money);
        assertEquals("￥ 12.5", ((TextView) pay.findViewById(R.id.tv_money_count)).getText().toString());
        assertEquals(View.GONE, pay.findViewById(R.id.step1).getVisibility());
        assertEquals(receivable.payUrl, decodeQr(bitmapOf(pay.findViewById(R.id.iv_pay_code))));

        installWeChat();
        // WeChat is installed only now, after the QR check, which step 2 does not depend on.
        pay.findViewById(R.id.bt_to_wchart).performClick();
        SendMessageToWX.Req link = nextShare(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, link.scene);
        assertEquals(receivable.payUrl, ((WXWebpageObject) link.message.mediaObject).webpageUrl);
        assertTrue(link.message.title, link.message.title.endsWith("向你收款￥12.5"));
    }

    @Test
    public void anAmountThatIsNoNumberIsRefusedWithTheWarning() throws Exception {
        // A lone "." does not parse as a number; it gets the same warning as a too-small amount
        // and nothing is sent.
        backend.logIn();
        WXPayActivity pay = TestBackend.open(router("wx_pay", "{}"));
        ((EditText) pay.findViewById(R.id.et_money_count)).setText(".");
        pay.findViewById(R.id.btn_next).performClick();
        assertTrue(shows(pay.getString(R.string.waring_money)));
        assertTrue(backend.server.share.receivables().isEmpty());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.step1).getVisibility());
    }

    @Test
    public void theServersRefusalOfAPaymentCollectionIsShownAndTheAmountStays() throws Exception {
        // The server refuses a collection for a user without a shop; its message is shown, the
        // screen stays on step 1 and no receivable is recorded.
        backend.logIn(backend.server.accounts.addUser("13900000077", "secret123", "noshop")); // a user without a shop
        WXPayActivity pay = TestBackend.open(router("wx_pay", "{}"));
        ((EditText) pay.findViewById(R.id.et_money_count)).setText("3");
        pay.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shows("还没有开店"));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.step1).getVisibility());
        assertTrue(backend.server.share.receivables().isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** What the goods page hands share_more_img. */
    private static String ninePicsParams(String twitterId, GoodsStandIn.Goods goods) {
        // twitter_id is a separate argument so a test can pass an id that does not match goods
        // (see "999" above).
        JSONObject params = new JSONObject();
        params.put("twitter_id", twitterId);
        params.put("mark", "0");
        params.put("goods_title", goods.title);
        params.put("goods_price", goods.price);
        return params.toJSONString();
    }

    /** The app's WeChat entry screen, started by WeChat with its answer. */
    private WXEntryActivity delivered() {
        // The intent WXStandIn started on the application; openPage's draining ensures this is the
        // WeChat answer and not a leftover from the login.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // setup() runs the screen through create, start and resume, which is where it reads the
        // answer.
        return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
    }

    /** What an article page hands the share action. */
    private String article(String type, String url) throws Exception {
        // Every article share uses the same title, text and picture; only type and url vary per
        // call.
        JSONObject params = new JSONObject();
        params.put("type", type);
        params.put("title", "春季新品");
        params.put("text", "都在这里");
        params.put("url", url);
        params.put("pic_url", articlePicture);
        params.put("thumb_url", articlePicture);
        params.put("message_type", "webpage");
        return params.toJSONString();
    }

    private String thumbOf(String articleParams) {
        // Reads thumb_url back from JSON text built by article(), so the expected value always
        // matches what was sent.
        return (String) ((JSONObject) JSONValue.parse(articleParams)).get("thumb_url");
    }

    /** WeChat is on the phone: its SDK answers installed, and its package is there. */
    private void installWeChat() {
        // Sets both the SDK's installed flag and a package record; the SDK shares check the first,
        // the direct intent to the Moments screen needs the second.
        WXStandIn.setInstalled(app, true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** A goods item of the user's shop with a picture, as the goods stand-in keeps it. */
    private GoodsStandIn.Goods goods(AccountStandIn.User user, String title, String price) throws Exception {
        // The goods item is created in the logged-in user's shop; picture and description are set
        // on the returned object afterwards and are read by the helpers that build the page
        // parameters.
        GoodsStandIn.Goods goods = backend.server.goods.addGoods(user.shopId, title, price, 5, 1);
        goods.picture = picture(0xcc3355);
        goods.description = "好看又便宜";
        return goods;
    }

    private String goodsUrl(GoodsStandIn.Goods goods) {
        // The plain goods link; the tests add &from=moments, &from=qr or &mark=0 to tell targets
        // apart.
        return backend.server.baseUrl() + "goods/index?twitter_id=" + goods.twitterId;
    }

    /** What the goods page hands goods_share_dialog for this goods item. */
    private String goodsSheetParams(GoodsStandIn.Goods goods) {
        // Friend, Moments and QR each get their own title, text and URL keys, with distinct URL
        // suffixes so assertions can tell which key a target read.
        JSONObject params = new JSONObject();
        params.put("share_title", goods.title + " 只要129");
        params.put("share_desc", goods.description);
        params.put("share_url", goodsUrl(goods));
        params.put("share_img", goods.picture);
        params.put("share_circle_title", "朋友圈：" + goods.title);
        params.put("share_circle_desc", goods.description);
        params.put("share_circle_url", goodsUrl(goods) + "&from=moments");
        params.put("share_qr_title", goods.title);
        params.put("share_qr_circle_title", goods.title);
        params.put("share_qr_desc", goods.description);
        params.put("share_qr_url", goodsUrl(goods) + "&from=qr");
        params.put("goods_face_img", goods.picture);
        params.put("goods_title", goods.title);
        params.put("goods_price", goods.price);
        params.put("twitter_id", goods.twitterId);
        params.put("mark", "0");
        return params.toJSONString();
    }

    /** The share WeChat got as its request number index (0 = first), once it has arrived. */
    private SendMessageToWX.Req nextShare(int index) throws Exception {
        // Waits until more than index requests have arrived, e.g. index 2 needs three, then reads
        // that one in arrival order.
        waitFor(() -> WXStandIn.receivedRequests(app).size() > index);
        return (SendMessageToWX.Req) WXStandIn.receivedRequests(app).get(index);
    }

    /**
     * Expects an ImageView showing a BitmapDrawable; any other view or drawable fails with a
     * ClassCastException.
     */
    private static Bitmap bitmapOf(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    /** The intent a web page's valnorix:// link starts, fired from a web page the way the page does. */
    private Intent router(String action, String jsonParams) throws Exception {
        // A fresh page is opened for each call so the returned intent is the one this action
        // started, not something left from an earlier page.
        WebActivity web = openPage();
        fire(web, action, jsonParams);
        Intent next = shadowOf(web).getNextStartedActivity();
        assertNotNull(action + " started nothing", next);
        return next;
    }

    /**
     * Drains every intent already started on the application (the screens the login opened), so
     * delivered() later sees only WeChat's answer.
     */
    private WebActivity openPage() throws Exception {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the login opened
        }
        // Opens a page on the backend's own host, so its links are handled by the app's router.
        return TestBackend.open(new Intent(app, WebActivity.class).putExtra("uri", backend.server.baseUrl() + "goods/page"));
    }

    /** The page fires valnorix://action.valnorix/?json_params=... through the web view. */
    private static void fire(WebActivity web, String action, String jsonParams) throws Exception {
        // The WebView is the first child of the R.id.webview container.
        android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) web.findViewById(R.id.webview)).getChildAt(0);
        // Idling 1100 ms first puts each link past the router's one-second repeat window, so
        // firing the same link twice in a row works.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // The JSON is URL-encoded as UTF-8 so its quotes, braces and Chinese text survive in the
        // query parameter.
        String link = "valnorix://" + action + ".valnorix/?json_params=" + URLEncoder.encode(jsonParams, "UTF-8");
        // The client has to claim the link; if it let the web view load it, the action would not
        // be handled and the test fails here.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
    }

    /** A picture stored in the stand-in, as the app's uploads are; returns its URL. */
    private String picture(int rgb) throws Exception {
        // Always 60 × 40; the 60 px width is what the picture-message test checks on the bitmap
        // WeChat gets.
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 60; x++) for (int y = 0; y < 40; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encoded as PNG with javax.imageio because the JVM test runs off the device, where
        // desktop AWT imaging is available.
        ImageIO.write(image, "png", png);
        // The returned URL points at the stored bytes on the backend, so the app loads the picture
        // over the backend's HTTP server.
        return backend.server.addPicture(png.toByteArray(), "image/png");
    }

    private static String decodeQr(Bitmap bitmap) throws Exception {
        // One int per pixel, width × height in all; getPixels is called with a stride equal to the
        // width, so rows are packed with no gaps.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns luminance into black and white for the reader; if no QR code is
        // found, decode throws and the test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** Lets the looper and the stand-in run, 20 ms at a time, until the condition holds (10 s at most). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round advances the main looper by 20 ms and also sleeps 10 ms of real time so
        // background threads (the backend, image loading) can make progress; 500 rounds cap the
        // looper time at 10 s.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Checks the condition once more, so a timeout fails with this message instead of letting
        // the test go on.
        assertTrue("condition not met", condition.call());
    }
}
