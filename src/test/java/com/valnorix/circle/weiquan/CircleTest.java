/*
 * Drives the circle screens end to end under Robolectric against the TestBackend rule, checking
 * both what the screens show and what backend.server records. Each test seeds backend.server with
 * users, circles, posts and goods, logs a user in, enters a room through a router link (follow),
 * and then walks the screens the way the app does. openOver takes the intent the current screen
 * started and pauses that screen; back hands the finished screen's result to the one below and
 * resumes it. Every controller opened is kept in the opened list, so the @After method can destroy
 * the screens and stop the shared MessagePoller. After each action TestBackend.settle lets pending
 * requests answer before the asserts run.
 */
package com.valnorix.circle.weiquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.TestBackend;
import com.valnorix.circle.photo.views.PhotoChooseView;
import com.valnorix.circle.photo.views.SquareGridItem;
import com.valnorix.circle.standin.AccountStandIn;
import com.valnorix.circle.standin.CircleStandIn;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.weiquan.activity.CircleDetailActivity;
import com.valnorix.circle.weiquan.activity.MessagePoller;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Circles: the room, posting, likes and highlights, post detail, settings, members, goods release. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    /**
     * The rule supplies backend.server, which each test seeds, and logIn; its settle and shows
     * methods are called statically.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Controllers in the order they were opened. open and the recreate test append here,
     * controllerOf searches it, and closeScreens walks it backwards.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    /** Closes the screens the test opened, so the shared poller and listener lists start empty. */
    @After
    public void closeScreens() {
        // Walks backwards so the most recently opened screen, the top of the stack, is torn down
        // before the screens beneath it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = opened.get(i);
            // Screens that back has already destroyed are skipped, so each controller goes through
            // destroy at most once.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        // Called only after every screen is gone; the poller is a singleton, so its state would
        // otherwise carry into the next test.
        MessagePoller.getInstance().stop(true);
    }

    /** Lets the stand-in answer, half a second at a time, until the condition holds (ten seconds at most). */
    private static void settleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Settles at most 20 times. The condition is checked before each settle, so nothing is
        // settled if it already holds. On timeout the method returns quietly and the caller's
        // asserts report the failure.
        for (int i = 0; i < 20 && !done.call(); i++) TestBackend.settle();
    }

    /**
     * Opens whatever screen class the intent names and returns it typed as the caller expects; a
     * wrong T shows up as a ClassCastException at the call site.
     */
    private <T extends Activity> T open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs the full launch (create, start, resume, visible), so the screen's own startup
        // requests are sent here.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        // One settle lets the requests sent during launch answer before the caller looks at the
        // screen.
        TestBackend.settle();
        return controller.get();
    }

    /**
     * Matches by identity against each controller's current activity, so a recreated screen is
     * found through its new instance.
     */
    private ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) return controller;
        }
        // Reached for any activity built outside open, such as the throwaway context that follow
        // starts links from.
        throw new AssertionError("not opened here: " + activity);
    }

    /** Opens the screen `from` started as the app does: `from` pauses first and resumes when it is back. */
    private <T extends Activity> T openOver(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities,
        // so each started screen can be opened once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        // The covered screen is paused before the new one launches, as Android does, so whatever
        // it does on pause happens in the same order as on a device.
        controllerOf(from).pause();
        return open(next);
    }

    /** The screen finished: its result goes back to `to`, which resumes. */
    private void back(Activity from, Activity to) throws Exception {
        // The screen must have called finish itself; back never finishes it.
        assertTrue(from.isFinishing());
        // The result is delivered before `to` resumes, the order Android uses (onActivityResult,
        // then onResume), so code reading the result in onResume sees it.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        controllerOf(from).pause().stop().destroy();
        controllerOf(to).resume();
        TestBackend.settle();
    }

    /** A small PNG the way a picked photo arrives: a file on the device. */
    private static String photoFile(int width, int height) throws Exception {
        // The picture code reads a file path, so a real PNG file is written; deleteOnExit removes
        // it when the test JVM ends.
        java.io.File file = java.io.File.createTempFile("photo", ".png");
        file.deleteOnExit();
        // TYPE_INT_RGB starts with every pixel black; only the size matters to the callers, for
        // example 40 by 30 for feed pictures.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    /**
     * The newest post is the last one in circle.posts(); an empty list throws
     * IndexOutOfBoundsException, so callers use this only after a post is expected.
     */
    private static CircleStandIn.Post lastPost(CircleStandIn.Circle circle) {
        List<CircleStandIn.Post> posts = circle.posts();
        return posts.get(posts.size() - 1);
    }

    /** The logged-in owner's circle, as the home screen's profile stores it (AppPrefs circle id). */
    private CircleStandIn.Circle ownCircle(AccountStandIn.User owner) {
        // The null second argument is passed to addCircle as given.
        CircleStandIn.Circle circle = backend.server.circles.addCircle(owner, null);
        // Tests then enter their own room with the id-less enter_groups link, and the room they
        // get is the circle stored here.
        AppPrefs.setCircleId(RuntimeEnvironment.getApplication(), circle.id);
        return circle;
    }

    /** Follows a router link from a screen (as a link on the shop home is followed) and opens the screen it starts. */
    private <T extends Activity> T follow(String link) throws Exception {
        // the router drops a link repeated within a second; a new test is a new process
        ReflectionHelpers.setStaticField(UrlRouter.class, "lastUrl", null);
        // Empties the queue of started activities, so an intent left from an earlier step is not
        // mistaken for the one the link starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The plain throwaway Activity only serves as the context the router starts from. It is
        // not added to opened.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.parseProtocol(link, from);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("the link started no screen: " + link, next);
        final T screen = open(next);
        // Only the room loads in two stages; other screens return after open's single settle.
        if (screen instanceof CircleDetailActivity) {
            // the circle's header, then its feed
            settleUntil(() -> text(screen, R.id.circle_title).length() > 0);
            // One more settle after the title appears lets the feed request answer.
            TestBackend.settle();
        }
        return screen;
    }

    private static ListView feedOf(Activity room) {
        // chatlist is the room's feed; the highlights sit in a separate list under R.id.listview.
        return (ListView) room.findViewById(R.id.chatlist);
    }

    /** The texts of the feed's posts, top to bottom. */
    private static List<String> feedTexts(Activity room) {
        // listTexts keeps only FeedMessage items, so header rows are left out.
        return listTexts(feedOf(room));
    }

    /** A fresh row of the list for the item at that position, bound by the list's own adapter. */
    private static View row(ListView list, int position) {
        // With a null convertView the adapter builds a new view on each call, and that view is not
        // attached to the list. Tests call again after a change to see the newly bound state,
        // while views kept from earlier calls still react to their own clicks.
        return list.getAdapter().getView(position, null, list);
    }

    /** Long-presses the view and taps the tool popup's option. */
    private static void popupOption(View pressed, int option) throws Exception {
        // The long press shows the tool popup, which is taken to be the application's latest popup
        // window.
        pressed.performLongClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View button = popup.getContentView().findViewById(option);
        // Fails when the option is hidden for this post or user, not only when it is missing.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        TestBackend.settle();
    }

    /** Taps the button with that label on the message box on screen. */
    private static void pressDialogButton(int label) throws Exception {
        // Uses whichever dialog Robolectric saw last.
        pressDialogButton(org.robolectric.shadows.ShadowDialog.getLatestDialog(), label);
    }

    private static void pressDialogButton(android.app.Dialog box, int label) throws Exception {
        assertTrue(box.isShowing());
        // Every child of btn_container is cast to TextView. The label is a string resource
        // resolved through the application, so it matches the texts the buttons show.
        android.view.ViewGroup buttons = (android.view.ViewGroup) box.findViewById(R.id.btn_container);
        String text = RuntimeEnvironment.getApplication().getString(label);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Clicks every button with that text. When none matches, nothing is clicked and the
            // method does not fail, so the caller's later asserts catch it.
            if (text.contentEquals(((TextView) buttons.getChildAt(i)).getText())) buttons.getChildAt(i).performClick();
        }
        TestBackend.settle();
    }

    /** Picks the row of the choice sheet (ActionSheetDialog) on screen. */
    private static void pickSheetRow(int which) throws Exception {
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        android.view.ViewGroup container = (android.view.ViewGroup) sheet.findViewById(R.id.custom_layout_container);
        // The sheet's options are the ListView that is the container's first child; which is the
        // item position, counting from 0.
        shadowOf((ListView) container.getChildAt(0)).performItemClick(which);
        TestBackend.settle();
    }

    /** Whether a window on screen (CustomToast adds its own) shows the text. */
    private static boolean toastShows(String text) {
        // These toasts are views added to the window manager, so they are found among the shadow
        // window manager's views.
        android.view.WindowManager windows = (android.view.WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WINDOW_SERVICE);
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews()) {
            TextView message = view.findViewById(R.id.custom_toast_text);
            // Every view the window manager holds is searched; views without custom_toast_text are
            // skipped.
            if (message != null && text.contentEquals(message.getText())) return true;
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException when the id does not belong to a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void roomShowsHeaderNoticesAndFeedPollsForNewPostsAndLoadsHistoryAtTheTop() throws Exception {
        AccountStandIn.User owner = backend.logIn();
        CircleStandIn.Circle circle = ownCircle(owner);
        // notice is what circle_notice_tips shows; the entry in notices makes the system notice
        // panel visible.
        circle.notice = "今晚八点上新";
        circle.notices.add("欢迎来到圈子");
        AccountStandIn.User member = backend.server.circles.addMember(circle, "小红");
        // Thirteen posts, added in order, with 帖子1 the oldest.
        for (int i = 1; i <= 13; i++) backend.server.circles.addPost(circle, member, "帖子" + i);

        CircleDetailActivity room = follow("valnorix://enter_groups.valnorix/");

        assertEquals(owner.shopName, text(room, R.id.circle_title));
        // The owner and 小红 make two members, the 2 before the slash.
        assertEquals("2/500", text(room, R.id.circle_des));
        assertEquals("今晚八点上新", text(room, R.id.circle_notice_tips));
        assertEquals(View.VISIBLE, room.findViewById(R.id.circle_system_notice_panel).getVisibility());
        List<String> texts = feedTexts(room);
        // The first page holds the newest ten posts: of 帖子1 to 帖子13, these are 帖子4 to 帖子13.
        assertEquals(10, texts.size());
        assertEquals("帖子4", texts.get(0));
        assertEquals("帖子13", texts.get(9));

        backend.server.circles.addPost(circle, member, "新帖子");
        // Advancing the main looper three seconds lets the poller run and settle answers its
        // request. The new post is appended at index 10, after the ten already shown.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TestBackend.settle();
        assertEquals("新帖子", feedTexts(room).get(10));

        ListView feed = feedOf(room);
        // Selecting position 0 puts the list at its top, where an idle scroll asks for older
        // posts.
        feed.setSelection(0);
        ShadowLooper.idleMainLooper();
        // setSelection reports no scroll-state change, so the list's own listener is read from
        // AbsListView's private field and called with SCROLL_STATE_IDLE, as a finished scroll
        // would call it.
        ReflectionHelpers.<android.widget.AbsListView.OnScrollListener>getField(feed, "mOnScrollListener")
                .onScrollStateChanged(feed, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestBackend.settle();
        texts = feedTexts(room);
        // The ten first-page posts, the polled one and the three older posts 帖子1 to 帖子3 make 14,
        // with 帖子1 now at the top.
        assertEquals(14, texts.size());
        assertEquals("帖子1", texts.get(0));
    }

    /** A circle of another shop owner, who is not logged in here. */
    private CircleStandIn.Circle otherCircle() {
        // The owner exists only in backend.server and logIn is not called for them, so the test's
        // own later logIn decides who uses the app.
        AccountStandIn.User owner = backend.server.accounts.addUser(null, null, "圈主");
        backend.server.accounts.openShop(owner, "圈主的小店");
        return backend.server.circles.addCircle(owner, null);
    }

    private static String circleLink(CircleStandIn.Circle circle) throws Exception {
        // The circle id is put in a JSON object as a quoted string, then URL-encoded as the
        // json_params query value.
        return "valnorix://circle.valnorix/?json_params="
                + java.net.URLEncoder.encode("{\"circle_id\":\"" + circle.id + "\"}", "UTF-8");
    }

    /** The texts of the posts a list shows, top to bottom. */
    private static List<String> listTexts(ListView list) {
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Only FeedMessage items are read, and their msgText is taken; every other adapter
            // item is skipped.
            if (item instanceof com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage) {
                texts.add(((com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage) item).msgText);
            }
        }
        return texts;
    }

    @Test
    public void nonMemberSeesTheHighlightsAndJoins() throws Exception {
        CircleStandIn.Circle circle = otherCircle();
        CircleStandIn.Post post = backend.server.circles.addPost(circle, circle.owner, "精华帖");
        backend.server.circles.addPost(circle, circle.owner, "普通帖");
        // Only the first post is highlighted, so a non-member sees just 精华帖.
        backend.server.circles.highlight(post);
        AccountStandIn.User visitor = backend.logIn();

        CircleDetailActivity room = follow(circleLink(circle));

        // A non-member sees the join button and no posting toolbar.
        assertEquals(View.VISIBLE, room.findViewById(R.id.circle_add).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.circle_toolbar).getVisibility());
        assertEquals(java.util.Arrays.asList("精华帖"), listTexts((ListView) room.findViewById(R.id.listview)));

        // joinChecking is not set on this circle, so joining takes effect at once; the
        // checked-circle test covers the other case.
        room.findViewById(R.id.circle_add).performClick();
        TestBackend.settle();

        assertNotNull(circle.member(visitor.id));
        assertEquals(View.VISIBLE, room.findViewById(R.id.circle_toolbar).getVisibility());
        // After joining, the feed loads and shows both posts in the order they were added.
        assertEquals(java.util.Arrays.asList("精华帖", "普通帖"), feedTexts(room));
    }

    @Test
    public void postsTextFromTheRoom() throws Exception {
        AccountStandIn.User owner = backend.logIn();
        CircleStandIn.Circle circle = ownCircle(owner);
        backend.server.circles.addPost(circle, backend.server.circles.addMember(circle, "小红"), "早");
        CircleDetailActivity room = follow("valnorix://enter_groups.valnorix/");

        ((TextView) room.findViewById(R.id.im_msg)).setText("大家好");
        room.findViewById(R.id.im_send).performClick();
        TestBackend.settle();

        assertEquals("大家好", lastPost(circle).text);
        assertEquals(owner, lastPost(circle).author);
        assertEquals(java.util.Arrays.asList("早", "大家好"), feedTexts(room));
        // The input box is expected to be empty after the send.
        assertEquals("", text(room, R.id.im_msg));
        // the next poll brings the post back from the server; the poller drops the user's own
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TestBackend.settle();
        assertEquals(java.util.Arrays.asList("早", "大家好"), feedTexts(room));
    }

    @Test
    public void postsTextWithPicturesThroughThePictureScreen() throws Exception {
        AccountStandIn.User owner = backend.logIn();
        CircleStandIn.Circle circle = ownCircle(owner);
        CircleDetailActivity room = follow("valnorix://enter_groups.valnorix/");

        // onChoosePhoto is called directly with the file path, as the photo picker would report
        // it, and the room then starts the picture release screen.
        room.onChoosePhoto(photoFile(40, 30));
        Activity release = openOver(room);
        assertEquals("CirclePicReleaseActivity", release.getClass().getSimpleName());
        ((TextView) release.findViewById(R.id.edittext_content)).setText("新品到了");
        release.findViewById(R.id.btn_ok).performClick();
        // The upload and the post can take several settles; the screen finishes once both are
        // done.
        settleUntil(release::isFinishing);

        CircleStandIn.Post post = lastPost(circle);
        assertEquals("textpic", post.type);
        assertEquals("新品到了", post.text);
        assertEquals(1, post.pictures.size());
        assertTrue(backend.server.picture(post.pictures.get(0).url.replaceAll(".*/", "")).length > 0);
        assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());
        back(release, room);
        assertEquals(java.util.Arrays.asList("新品到了"), feedTexts(room));
    }

    @Test
    public void thePictureScreenPostsItsTextAloneWhenItsPictureIsTakenOff() throws Exception {
        AccountStandIn.User owner = backend.logIn();
        CircleStandIn.Circle circle = ownCircle(owner);
        CircleDetailActivity room = follow("valnorix://enter_groups.valnorix/");

        room.onChoosePhoto(photoFile(40, 30));
        Activity release = openOver(room);
        // pic_choose is the picture grid; its first cell holds the photo chosen in the room.
        PhotoChooseView grid = (PhotoChooseView) release.findViewById(R.id.pic_choose);
        ((SquareGridItem) grid.getAdapter().getView(0, null, grid)).getDeleteButton().performClick();
        ((TextView) release.findViewById(R.id.edittext_content)).setText("今天不上新");
        release.findViewById(R.id.btn_ok).performClick();
        settleUntil(release::isFinishing);

        // With its only picture removed, the text is still posted, as a post with an empty picture
        // list.
        assertEquals("今天不上新", lastPost(circle).text);
        assertTrue(lastPost(circle).pictures.isEmpty());
    }

    @Test
    public void postsGoodsThroughSelectGoods() throws Exception {
        AccountStandIn.User owner = backend.logIn();
        owner.payPassword = "135790";
        CircleStandIn.Circle circle = ownCircle(owner);
        // One goods for the owner's shop, so the select list should show exactly one item.
        backend.server.goods.addGoods(owner.shopId, "连衣裙", "99.00", 5, 1);
        CircleDetailActivity room = follow("valnorix://enter_groups.valnorix/");

        // im_more opens the extra panel that holds the goods button.
        room.findViewById(R.id.im_more).performClick();
        TestBackend.settle();
        room.findViewById(R.id.goods).performClick();
        TestBackend.settle();
        Activity select = openOver(room);
        ListView goods = (ListView) select.findViewById(R.id.goods_pic);
        // The footer is left out of the count, so 1 means the single goods and nothing else.
        assertEquals(1, goods.getAdapter().getCount() - goods.getFooterViewsCount());
        // Tapping the goods posts it to the circle and finishes the select screen.
        shadowOf(goods).performItemClick(0);
        settleUntil(select::isFinishing);

        CircleStandIn.Post post = lastPost(circle);
        assertEquals("goods", post.type);
        assertEquals("连衣裙", post.goods.title);
        back(select, room);
        // After the room resumes, the posted goods is expected as the last feed item.
        ListAdapter feed = feedOf(room).getAdapter();
        com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage row =
                (com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage) feed.getItem(feed.getCount() - 1);
        assertEquals("连衣裙", row.multimediaGoods.goodsTitle);
    }

    @Test
    public void likesHighlightsAndDeletesPostsAndTheHighlightListFollows() throws Exception {
        AccountStandIn.User owner = backend.logIn();
        CircleStandIn.Circle circle = ownCircle(owner);
        AccountStandIn.User member = backend.server.circles.addMember(circle, "小红");
        // A picture post comes first and a text post second, so the feed positions below are
        // counted from header.
        CircleStandIn.Post post = backend.server.circles.addPicturePost(circle, member, "看图", 40, 30,
                backend.server.addPicture(new byte[]{1}, "image/png"));
        backend.server.circles.addPost(circle, member, "闲聊");
        CircleDetailActivity room = follow("valnorix://enter_groups.valnorix/");
        ListView feed = feedOf(room);
        ListView highlights = (ListView) room.findViewById(R.id.listview);
        // Positions below header are header rows: row(feed, header) is the picture post and header
        // + 1 is the text post.
        int header = feed.getHeaderViewsCount();

        View picture = row(feed, header);
        // The like action toggles. The first click adds the owner's like and the second removes
        // it, while the same row view updates its count to 1 and then 0.
        picture.findViewById(R.id.imchat_like_action).performClick();
        TestBackend.settle();
        assertTrue(post.likes.contains(owner.id));
        assertEquals("1", ((TextView) picture.findViewById(R.id.imchat_like_text)).getText().toString());
        picture.findViewById(R.id.imchat_like_action).performClick();
        TestBackend.settle();
        assertTrue(post.likes.isEmpty());
        assertEquals("0", ((TextView) picture.findViewById(R.id.imchat_like_text)).getText().toString());

        // The mark option of the long-press tool toggles the highlight, and the highlight list
        // follows each change.
        popupOption(picture.findViewById(R.id.imchat_pic), R.id.circle_tool_mark);
        assertTrue(post.isHighlighted());
        assertEquals(java.util.Arrays.asList("看图"), listTexts(highlights));
        // A fresh row is bound after the change, so its popup reflects the current highlighted
        // state.
        popupOption(row(feed, header).findViewById(R.id.imchat_pic), R.id.circle_tool_mark);
        assertTrue(!post.isHighlighted());
        assertEquals(new ArrayList<String>(), listTexts(highlights));

        // Deleting the text post at header + 1 leaves only the picture post, on the server and in
        // the feed.
        popupOption(row(feed, header + 1).findViewById(R.id.imchat_text), R.id.circle_tool_delete);
        assertEquals(java.util.Arrays.asList(post), circle.posts());
        assertEquals(java.util.Arrays.asList("看图"), feedTexts(room));

        // The remove-member option, asserted to read 移除成员, opens a choice sheet. Row 1 of that
        // sheet removes the author together with their posts, leaving the circle's posts and the
        // feed empty.
        popupOption(row(feed, header).findViewById(R.id.imchat_pic), R.id.circle_tool_removemember);
        assertEquals("移除成员", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.circle_tool_removemember)).getText().toString());
        pickSheetRow(1);
        assertEquals(null, circle.member(member.id));
        assertTrue(circle.posts().isEmpty());
        assertTrue(feedTexts(room).isEmpty());
    }

    @Test
    public void postDetailShowsPicturesAndLikesAndTheFeedRowFollows() throws Exception {
        AccountStandIn.User owner = backend.logIn();
        CircleStandIn.Circle circle = ownCircle(owner);
        AccountStandIn.User member = backend.server.circles.addMember(circle, "小红");
        // One post with two pictures; the detail list should show both below its header.
        CircleStandIn.Post post = backend.server.circles.addPicturePost(circle, member, "两张图", 40, 30,
                backend.server.addPicture(new byte[]{1}, "image/png"), backend.server.addPicture(new byte[]{2}, "image/png"));
        CircleDetailActivity room = follow("valnorix://enter_groups.valnorix/");
        View picture = row(feedOf(room), feedOf(room).getHeaderViewsCount());

        // Tapping the post's picture starts the post detail screen.
        picture.findViewById(R.id.imchat_pic).performClick();
        Activity detail = openOver(room);

        assertEquals("小红", text(detail, R.id.member_name));
        assertEquals("两张图", text(detail, R.id.msg_description));
        ListView pictures = (ListView) detail.findViewById(R.id.msg_detail_listView);
        // Header rows are left out of the count, so 2 is one row per picture.
        assertEquals(2, pictures.getAdapter().getCount() - pictures.getHeaderViewsCount());
        detail.findViewById(R.id.msg_detail_like).performClick();
        TestBackend.settle();
        assertTrue(post.likes.contains(owner.id));
        // The room's row view, bound before the detail opened, shows the like made on the detail
        // screen.
        assertEquals("1", ((TextView) picture.findViewById(R.id.imchat_like_text)).getText().toString());
    }

    /** Edits the circle's name or description through the edit screen the settings row opens. */
    private void editSetting(Activity settings, int row, String value) throws Exception {
        settings.findViewById(row).performClick();
        Activity edit = openOver(settings);
        ((TextView) edit.findViewById(R.id.edit)).setText(value);
        // finish_btn saves the value, and the settle lets that request answer before the result
        // goes back.
        edit.findViewById(R.id.finish_btn).performClick();
        TestBackend.settle();
        // back asserts that the edit screen finished itself.
        back(edit, settings);
    }

    /** The label a settings row shows: its own text, or its first child's. */
    private static String label(Activity settings, int row) {
        View view = settings.findViewById(row);
        // A row is either a bare TextView or a ViewGroup whose first child is the label; any other
        // shape throws ClassCastException.
        return ((TextView) (view instanceof TextView ? view : ((android.view.ViewGroup) view).getChildAt(0))).getText().toString();
    }

    @Test
    public void ownerRenamesDescribesCoversAndMutesTheCircle() throws Exception {
        AccountStandIn.User owner = backend.logIn();
        CircleStandIn.Circle circle = ownCircle(owner);
        CircleDetailActivity room = follow("valnorix://enter_groups.valnorix/");
        room.findViewById(R.id.circle_set).performClick();
        Activity settings = openOver(room);
        assertEquals("圈子名称", label(settings, R.id.circle_name_layout));
        assertEquals("圈子介绍", label(settings, R.id.circle_description_layout));

        editSetting(settings, R.id.circle_name_layout, "好货圈");
        editSetting(settings, R.id.circle_description_layout, "每天上新");
        assertEquals("好货圈", circle.name());
        assertEquals("每天上新", circle.description());
        // Settings shows the new values once the edit screens have returned.
        assertEquals("好货圈", text(settings, R.id.circle_name));
        assertEquals("每天上新", text(settings, R.id.circle_introduction));

        ((com.valnorix.circle.photo.activity.PhotoChooseActicity) settings).onChoosePhoto(photoFile(60, 20));
        // The settle lets the cover upload and save answer; after that img points under baseUrl +
        // picture/file/.
        TestBackend.settle();
        // The message argument prints the actual img value when the prefix does not match.
        assertTrue(circle.img, circle.img.startsWith(backend.server.baseUrl() + "picture/file/"));

        android.widget.CheckBox push = (android.widget.CheckBox) settings.findViewById(R.id.circle_msg_checkBox);
        assertEquals("消息推送", push.getText().toString());
        // Push starts on. Each click flips pushStatus on the owner's membership, 1 to 0 and back
        // again, and the box follows.
        assertTrue(push.isChecked());
        push.performClick();
        TestBackend.settle();
        assertEquals(0, circle.member(owner.id).pushStatus);
        assertTrue(!push.isChecked());
        push.performClick();
        TestBackend.settle();
        assertEquals(1, circle.member(owner.id).pushStatus);
        assertTrue(push.isChecked());

        // onBackPressed finishes settings, which back asserts before returning to the room.
        settings.onBackPressed();
        back(settings, room);
        // The room header shows the new name once it resumes.
        assertEquals("好货圈", text(room, R.id.circle_title));
    }

    @Test
    public void memberQuitsTheCircleFromItsSettings() throws Exception {
        CircleStandIn.Circle circle = otherCircle();
        AccountStandIn.User member = backend.logIn();
        // This overload of addMember takes an existing user, so the logged-in user is a member
        // before the room opens.
        backend.server.circles.addMember(circle, member);
        CircleDetailActivity room = follow(circleLink(circle));
        room.findViewById(R.id.circle_set).performClick();
        Activity settings = openOver(room);
        // Every owner-only row and arrow is expected to be hidden for a plain member.
        for (int ownerOnly : new int[]{R.id.circle_new_member_layout, R.id.new_member_line, R.id.circle_cover_layout,
                R.id.cover_line, R.id.circle_title_arrow, R.id.circle_introduction_arrow}) {
            assertEquals(View.GONE, settings.findViewById(ownerOnly).getVisibility());
        }

        settings.findViewById(R.id.circle_quit_layout).performClick();
        // Quitting asks for confirmation, and the sure button sends the quit.
        pressDialogButton(R.string.sure);

        assertEquals(null, circle.member(member.id));
        back(settings, room);
        // Back in the room the user is a non-member again and sees the join button.
        assertEquals(View.VISIBLE, room.findViewById(R.id.circle_add).getVisibility());
    }

    /** The members the list's adapter holds (the cells), in order. */
    private static List<String> memberNames(ListView list) {
        List<String> names = new ArrayList<String>();
        // Only rows between the headers and footers hold members, and each such row is a ViewGroup
        // of cells.
        for (int row = list.getHeaderViewsCount(); row < list.getAdapter().getCount() - list.getFooterViewsCount(); row++) {
            android.view.ViewGroup cells = (android.view.ViewGroup) row(list, row);
            for (int c = 0; c < cells.getChildCount(); c++) {
                TextView name = (TextView) cells.getChildAt(c).findViewById(R.id.member_name);
                // Cells whose name is not visible are skipped, so blank cells that fill out the
                // last row are not counted.
                if (name.getVisibility() == View.VISIBLE) names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Scrolls the list to its end and lets it stop there, as a user does to load the next page. */
    private static void scrollToEnd(ListView list) throws Exception {
        list.setSelection(list.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
        // As in the room test, the listener is called directly because setSelection reports no
        // scroll-state change.
        ReflectionHelpers.<android.widget.AbsListView.OnScrollListener>getField(list, "mOnScrollListener")
                .onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestBackend.settle();
    }

    @Test
    public void ownerPagesMembersAndRemovesOneWithAndOneWithoutPosts() throws Exception {
        AccountStandIn.User owner = backend.logIn();
        CircleStandIn.Circle circle = ownCircle(owner);
        // 44 members plus the owner make 45.
        for (int i = 1; i <= 44; i++) backend.server.circles.addMember(circle, "成员" + i);
        // Two members each get one post. Per the asserts, quiet's post should stay and noisy's
        // should go.
        AccountStandIn.User quiet = circle.members().get(1).user;
        AccountStandIn.User noisy = circle.members().get(2).user;
        backend.server.circles.addPost(circle, quiet, "留下");
        backend.server.circles.addPost(circle, noisy, "删掉");
        CircleDetailActivity room = follow("valnorix://enter_groups.valnorix/");
        room.findViewById(R.id.circle_set).performClick();
        Activity settings = openOver(room);
        settings.findViewById(R.id.circle_member_manage_layout).performClick();
        assertEquals("成员管理", label(settings, R.id.circle_member_manage_layout));
        Activity members = openOver(settings);
        ListView list = (ListView) members.findViewById(R.id.member_listView);

        // The first page shows 40 of the 45.
        assertEquals(40, memberNames(list).size());
        scrollToEnd(list);
        List<String> names = memberNames(list);
        // After the next page all 45 show, with the owner first and 成员44 last.
        assertEquals(45, names.size());
        assertEquals(owner.nickname, names.get(0));
        assertEquals("成员44", names.get(44));

        // Edit mode is switched on. Cell 1 of the first member row is then tapped, which opens a
        // choice sheet.
        members.findViewById(R.id.circle_member_edit).performClick();
        ((android.view.ViewGroup) row(list, list.getHeaderViewsCount())).getChildAt(1).performClick();
        // Sheet row 0 removes quiet and keeps 留下. The same cell, now holding noisy, is tapped
        // again, and row 1 removes noisy together with 删掉.
        pickSheetRow(0);
        ((android.view.ViewGroup) row(list, list.getHeaderViewsCount())).getChildAt(1).performClick();
        pickSheetRow(1);

        assertEquals(null, circle.member(quiet.id));
        assertEquals(null, circle.member(noisy.id));
        assertEquals(java.util.Arrays.asList("留下"), texts(circle.posts()));
        // 45 members minus the two removed leave 43, in the list and in the result.
        assertEquals(43, memberNames(list).size());
        // The getIntExtra default of 0 makes a missing member_num extra fail the assert.
        assertEquals(43, shadowOf(members).getResultIntent().getIntExtra("member_num", 0));
    }

    private static List<String> texts(List<CircleStandIn.Post> posts) {
        List<String> texts = new ArrayList<String>();
        for (CircleStandIn.Post post : posts) texts.add(post.text);
        return texts;
    }

    @Test
    public void ownerApprovesAnApplicant() throws Exception {
        AccountStandIn.User owner = backend.logIn();
        CircleStandIn.Circle circle = ownCircle(owner);
        AccountStandIn.User applicant = backend.server.circles.addApplicant(circle, "想加入");
        AccountStandIn.User taken = backend.server.circles.addApplicant(circle, "另一位");
        // Ten more applicants after the two named ones make twelve in all.
        for (int i = 3; i <= 12; i++) backend.server.circles.addApplicant(circle, "申请" + i);
        CircleDetailActivity room = follow("valnorix://enter_groups.valnorix/");
        // Pending applicants show a tip in the room header.
        assertEquals(View.VISIBLE, room.findViewById(R.id.circle_newmember_tips).getVisibility());
        room.findViewById(R.id.circle_set).performClick();
        Activity settings = openOver(room);
        // Settings shows the pending count, 12.
        assertEquals("12", text(settings, R.id.new_apply_num));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.circle_new_member_layout).getVisibility());
        assertEquals("新成员", label(settings, R.id.circle_new_member_layout));

        settings.findViewById(R.id.circle_new_member_layout).performClick();
        Activity applicants = openOver(settings);
        ListView list = (ListView) applicants.findViewById(R.id.list);
        // a blank header row, then the applicants
        assertEquals(1 + 10, list.getAdapter().getCount() - list.getFooterViewsCount());
        scrollToEnd(list);
        // After the scroll, all twelve follow the header row.
        assertEquals(1 + 12, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Position 1 is the first applicant, 想加入, with an approve button.
        View row = row(list, 1);
        assertEquals("想加入", ((TextView) row.findViewById(R.id.member_name)).getText().toString());
        assertEquals("通过", ((TextView) row.findViewById(R.id.status_unapprove)).getText().toString());
        // Approving adds the applicant as a member and leaves eleven applicants; the newly bound
        // row shows the approved state.
        row.findViewById(R.id.status_unapprove).performClick();
        TestBackend.settle();

        assertNotNull(circle.member(applicant.id));
        assertEquals(11, circle.applicants().size());
        row = row(list, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.status_approve).getVisibility());
        assertEquals("已通过", ((TextView) row.findViewById(R.id.status_approve)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.status_unapprove).getVisibility());
        // The progress bar is hidden once the answer arrives.
        assertEquals(View.GONE, applicants.findViewById(R.id.progressbar).getVisibility());

        // approved meanwhile on another device: the server refuses and says why
        backend.server.circles.addMember(circle, taken);
        // Row 2 is 另一位 (taken), whose application no longer exists on the server.
        row(list, 2).findViewById(R.id.status_unapprove).performClick();
        TestBackend.settle();
        // TestBackend.shows checks that the server's refusal text is on screen.
        assertTrue(TestBackend.shows("没有这个入圈申请"));
        assertEquals(View.GONE, applicants.findViewById(R.id.progressbar).getVisibility());
        // The approve button stays, so the row can be tried again.
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.status_unapprove).getVisibility());
        applicants.findViewById(R.id.btn_back).performClick();
        back(applicants, settings);
        // Twelve applied; one was approved here and one was made a member directly, which leaves
        // 10.
        assertEquals("10", text(settings, R.id.new_apply_num));
    }

    /** The spec rows (SkuLayout) the release screen shows, top to bottom. */
    private static List<com.valnorix.circle.views.skulayout.SkuLayout> skuRows(Activity release) {
        // Spec rows are the SkuLayout children of loadingwrap; all other children are skipped.
        android.view.ViewGroup wrap = (android.view.ViewGroup) release.findViewById(R.id.loadingwrap);
        List<com.valnorix.circle.views.skulayout.SkuLayout> rows = new ArrayList<com.valnorix.circle.views.skulayout.SkuLayout>();
        for (int i = 0; i < wrap.getChildCount(); i++) {
            if (wrap.getChildAt(i) instanceof com.valnorix.circle.views.skulayout.SkuLayout) {
                rows.add((com.valnorix.circle.views.skulayout.SkuLayout) wrap.getChildAt(i));
            }
        }
        return rows;
    }

    private static String freightTips(Activity release) {
        // The freight row shows the name of the chosen template as its tips.
        return ((com.valnorix.circle.views.SettingItemLayout) release.findViewById(R.id.stl_freight)).getTips();
    }

    @Test
    public void releasesNewGoodsWithSpecsAndFreightAndPostsThem() throws Exception {
        AccountStandIn.User owner = backend.logIn();
        owner.payPassword = "135790";
        CircleStandIn.Circle circle = ownCircle(owner);
        // Two templates: 包邮, created with true, shows as the first choice, and 到付 is picked later.
        backend.server.circles.addFreightTemplate(owner.shopId, "包邮", true);
        CircleStandIn.FreightTemplate collect = backend.server.circles.addFreightTemplate(owner.shopId, "到付", false);
        CircleDetailActivity room = follow("valnorix://enter_groups.valnorix/");
        room.findViewById(R.id.im_more).performClick();
        TestBackend.settle();
        room.findViewById(R.id.goods).performClick();
        TestBackend.settle();
        Activity select = openOver(room);
        // The shop has no goods yet, so the empty layout shows; circle_goods_new opens the release
        // screen over select.
        assertEquals(View.VISIBLE, select.findViewById(R.id.no_goods_layout).getVisibility());
        select.findViewById(R.id.circle_goods_new).performClick();
        Activity release = openOver(select);
        assertEquals("包邮", freightTips(release));

        ((com.valnorix.circle.photo.activity.PhotoChooseActicity) release).onChoosePhoto(photoFile(50, 50));
        ((TextView) release.findViewById(R.id.goods_title)).setText("新款T恤");
        ((TextView) release.findViewById(R.id.goods_des)).setText("纯棉");
        // Each base_lay click adds a spec row. The first row gets a name, price 59.9 and count 10;
        // the second gets only a name.
        release.findViewById(R.id.base_lay).performClick();
        skuRows(release).get(0).setDes("S码");
        skuRows(release).get(0).setPrice("59.9");
        skuRows(release).get(0).setCount("10");
        release.findViewById(R.id.base_lay).performClick();
        skuRows(release).get(1).setDes("M码");
        // first_edit is expected to be hidden once spec rows exist.
        assertEquals(View.GONE, release.findViewById(R.id.first_edit).getVisibility());
        release.findViewById(R.id.stl_freight).performClick();
        android.app.Dialog wheel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((com.valnorix.circle.views.WheelView) wheel.findViewById(R.id.wheelView)).setSeletion(1);
        // The wheel is set to item 1, 到付, and confirmed.
        wheel.findViewById(R.id.ensure).performClick();
        assertEquals("到付", freightTips(release));
        release.findViewById(R.id.btn_ok).performClick();
        // Waits for the goods to be saved, then lets 1.5 seconds of main-looper time pass before
        // waiting for the circle post.
        settleUntil(() -> !backend.server.goods.goodsOf(owner.shopId, 1).isEmpty());
        TestBackend.settle();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        settleUntil(() -> !circle.posts().isEmpty());

        List<com.valnorix.circle.standin.GoodsStandIn.Goods> goods = backend.server.goods.goodsOf(owner.shopId, 1);
        assertEquals(1, goods.size());
        assertEquals("新款T恤", goods.get(0).title);
        assertEquals("纯棉", goods.get(0).description);
        // Stock 20 and a second spec priced 59.9 are expected, though only the first row's count
        // and price were typed: two rows of ten.
        assertEquals(20, goods.get(0).stock);
        // release(twitterId) returns what the screen sent for this goods; skus is a JSON array,
        // read here by name and price.
        CircleStandIn.Release sent = backend.server.circles.release(goods.get(0).twitterId);
        assertEquals(2, sent.skus.size());
        assertEquals("M码", sent.skus.get(1).getAsJsonObject().get("name").getAsString());
        assertEquals("59.9", sent.skus.get(1).getAsJsonObject().get("price").getAsString());
        assertEquals(collect.id, sent.freightId);
        assertEquals(1, sent.pictures.size());
        CircleStandIn.Post post = lastPost(circle);
        assertEquals("goods", post.type);
        // The post links the saved goods and carries the newGoods flag.
        assertTrue(post.newGoods);
        assertEquals(goods.get(0), post.goods);

        android.app.Dialog share = null;
        // Takes the last GoodsShareDialog among the shown dialogs. It is dismissed and the looper
        // idled before going back.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog instanceof com.valnorix.circle.weiquan.dialog.GoodsShareDialog) share = dialog;
        }
        assertTrue(share.isShowing());
        share.dismiss();
        ShadowLooper.idleMainLooper();
        // Select is expected to finish as well once release returns, so the two go back in turn to
        // the room.
        back(release, select);
        assertTrue(select.isFinishing());
        back(select, room);
        // The new goods appears as the last feed item.
        ListAdapter feed = feedOf(room).getAdapter();
        assertEquals("新款T恤", ((com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage)
                feed.getItem(feed.getCount() - 1)).multimediaGoods.goodsTitle);
    }

    @Test
    public void editsGoodsFromItsPostInTheFeed() throws Exception {
        AccountStandIn.User owner = backend.logIn();
        CircleStandIn.Circle circle = ownCircle(owner);
        backend.server.circles.addFreightTemplate(owner.shopId, "包邮", true);
        com.valnorix.circle.standin.GoodsStandIn.Goods item = backend.server.goods.addGoods(owner.shopId, "旧标题", "30.00", 4, 1);
        // Giving the goods a picture lets the test check that an edit keeps it.
        item.picture = backend.server.addPicture(new byte[]{3}, "image/png");
        // A goods post by the owner, opened for editing through its buy action.
        backend.server.circles.addGoodsPost(circle, owner, item);
        CircleDetailActivity room = follow("valnorix://enter_groups.valnorix/");

        row(feedOf(room), feedOf(room).getHeaderViewsCount()).findViewById(R.id.imchat_goods_buy).performClick();
        Activity release = openOver(room);
        // The fields are filled from the goods: title, price 30.00, stock 4 and freight 包邮.
        assertEquals("旧标题", text(release, R.id.goods_title));
        assertEquals("30.00", text(release, R.id.defalut_goods_price));
        assertEquals("4", text(release, R.id.defalut_goods_repertory));
        assertEquals("包邮", freightTips(release));
        ((TextView) release.findViewById(R.id.goods_title)).setText("新标题");
        ((TextView) release.findViewById(R.id.defalut_goods_price)).setText("35");
        release.findViewById(R.id.btn_ok).performClick();
        settleUntil(release::isFinishing);

        assertEquals("新标题", item.title);
        assertEquals("35", item.price);
        // The stock, left untouched, stays 4, and the pictures sent equal the goods' single
        // picture.
        assertEquals(4, item.stock);
        assertEquals(java.util.Arrays.asList(item.picture), backend.server.circles.release(item.twitterId).pictures);
        assertTrue(release.isFinishing());
        // The screen finishes with ADD_GOODS_CODE as its result code.
        assertEquals(com.valnorix.circle.weiquan.activity.CircleGoodsReleaseActivity.ADD_GOODS_CODE, shadowOf(release).getResultCode());
    }

    @Test
    public void joiningACheckedCircleWaitsForApprovalAndTheFeedStaysClosed() throws Exception {
        CircleStandIn.Circle circle = otherCircle();
        // With joinChecking, joining becomes an application that the owner approves.
        circle.joinChecking = true;
        AccountStandIn.User visitor = backend.logIn();
        CircleDetailActivity room = follow(circleLink(circle));

        ((android.view.ViewGroup) room.findViewById(R.id.tab_lay)).getChildAt(0).performClick();
        // Tapping the first tab as a non-member shows the circle's noMemberTips, and the pager
        // stays on item 1.
        assertTrue(toastShows(circle.noMemberTips));
        assertEquals(1, ((android.support.v4.view.ViewPager) room.findViewById(R.id.viewpager)).getCurrentItem());

        room.findViewById(R.id.circle_add).performClick();
        TestBackend.settle();
        // Joining records an application, not a membership. The join button then shows the waiting
        // text and can no longer be clicked.
        assertTrue(toastShows("已申请，请等待圈主审核"));
        assertEquals(java.util.Arrays.asList(visitor), circle.applicants());
        assertEquals(null, circle.member(visitor.id));
        assertEquals(room.getString(R.string.circle_add_waiting), text(room, R.id.circle_add));
        assertTrue(!room.findViewById(R.id.circle_add).isClickable());
    }

    @Test
    public void aPostTheServerRefusesShowsFailedAndIsSentAgainOnTap() throws Exception {
        CircleStandIn.Circle circle = otherCircle();
        AccountStandIn.User member = backend.logIn();
        backend.server.circles.addMember(circle, member);
        backend.server.circles.addPost(circle, circle.owner, "欢迎");
        CircleDetailActivity room = follow(circleLink(circle));
        // the owner removes the member meanwhile
        backend.server.circles.removeMember(circle, member);

        ((TextView) room.findViewById(R.id.im_msg)).setText("还在吗");
        // The send is refused. The post is not saved, and the room's row at header + 1 shows the
        // failed mark.
        room.findViewById(R.id.im_send).performClick();
        TestBackend.settle();
        assertTrue(toastShows("你还不是圈子成员"));
        // Only 欢迎 is stored.
        assertEquals(1, circle.posts().size());
        ListView feed = feedOf(room);
        View row = row(feed, feed.getHeaderViewsCount() + 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imchat_sendstatus_failed).getVisibility());

        // Membership is restored before the retry.
        backend.server.circles.addMember(circle, member);
        // Tapping the failed mark sends the post again, and the server then holds both posts.
        row.findViewById(R.id.imchat_sendstatus_failed).performClick();
        TestBackend.settle();
        assertEquals(java.util.Arrays.asList("欢迎", "还在吗"), texts(circle.posts()));
        // After a poll the feed still shows two posts, not a copy, and a freshly bound row has no
        // failed mark.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TestBackend.settle();
        assertEquals(java.util.Arrays.asList("欢迎", "还在吗"), feedTexts(room));
        assertEquals(View.GONE, row(feed, feed.getHeaderViewsCount() + 1).findViewById(R.id.imchat_sendstatus_failed).getVisibility());
    }

    @Test
    public void newHighlightsShowAsACountInTheRoomHeader() throws Exception {
        AccountStandIn.User owner = backend.logIn();
        CircleStandIn.Circle circle = ownCircle(owner);
        backend.server.circles.highlight(backend.server.circles.addPost(circle, owner, "一"));
        backend.server.circles.highlight(backend.server.circles.addPost(circle, owner, "二"));

        CircleDetailActivity room = follow("valnorix://enter_groups.valnorix/");
        // Two highlighted posts give the count 2.
        assertEquals(View.VISIBLE, room.findViewById(R.id.circle_hotcircle).getVisibility());
        assertEquals("2", text(room, R.id.circle_hotcircle));

        room.findViewById(R.id.circle_hotcircle).performClick();
        // Tapping the count hides it and starts MyShopActivity.
        assertEquals(View.GONE, room.findViewById(R.id.circle_hotcircle).getVisibility());
        // replaceAll strips everything up to the last dot, so "a.b.MyShopActivity" becomes
        // "MyShopActivity" and the package does not matter.
        assertEquals("MyShopActivity", shadowOf(room).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void goodsReleaseRefusesMissingPicturesAndRepeatedSpecs() throws Exception {
        AccountStandIn.User owner = backend.logIn();
        // Opened straight from an intent with no extras.
        Activity release = open(new Intent(RuntimeEnvironment.getApplication(),
                com.valnorix.circle.weiquan.activity.CircleGoodsReleaseActivity.class));
        ((TextView) release.findViewById(R.id.goods_title)).setText("帽子");
        ((TextView) release.findViewById(R.id.defalut_goods_price)).setText("20");
        ((TextView) release.findViewById(R.id.defalut_goods_repertory)).setText("3");
        // With no picture, saving is refused with a toast.
        release.findViewById(R.id.btn_ok).performClick();
        assertTrue(toastShows("请至少添加一张商品图!"));

        ((com.valnorix.circle.photo.activity.PhotoChooseActicity) release).onChoosePhoto(photoFile(10, 10));
        release.findViewById(R.id.base_lay).performClick();
        skuRows(release).get(0).setDes("红色");
        release.findViewById(R.id.base_lay).performClick();
        skuRows(release).get(1).setDes("红色");
        // Two spec rows with the same name are refused as well, and goodsOf for the shop stays
        // empty.
        release.findViewById(R.id.btn_ok).performClick();
        TestBackend.settle();
        assertTrue(toastShows("商品规格不能相同!"));
        assertTrue(backend.server.goods.goodsOf(owner.shopId, 0).isEmpty());
    }

    @Test
    public void ownerSetsAndClearsTheTopNotice() throws Exception {
        AccountStandIn.User owner = backend.logIn();
        CircleStandIn.Circle circle = ownCircle(owner);
        CircleDetailActivity room = follow("valnorix://enter_groups.valnorix/");
        // With no notice set, the tips view shows the setting prompt.
        assertEquals(room.getString(R.string.circle_top_tips_setting), text(room, R.id.circle_notice_tips));

        room.findViewById(R.id.circle_notice_tips).performClick();
        android.app.Dialog edit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.custom_edit_text)).setText("周末全场包邮");
        // The edit dialog is held in a variable, so its ok button is pressed on that dialog and
        // not on a later one.
        pressDialogButton(edit, android.R.string.ok);
        assertEquals("周末全场包邮", circle.notice);
        assertEquals("周末全场包邮", text(room, R.id.circle_notice_tips));
        assertEquals(View.VISIBLE, room.findViewById(R.id.circle_notice_delete).getVisibility());

        // Clearing asks for confirmation; ok clears the notice to the empty string and hides the
        // delete button.
        room.findViewById(R.id.circle_notice_delete).performClick();
        pressDialogButton(android.R.string.ok);
        assertEquals("", circle.notice);
        assertEquals(View.GONE, room.findViewById(R.id.circle_notice_delete).getVisibility());
    }

    @Test
    public void likingTwoPostsInQuickSuccessionSavesAndCountsBoth() throws Exception {
        AccountStandIn.User owner = backend.logIn();
        CircleStandIn.Circle circle = ownCircle(owner);
        AccountStandIn.User member = backend.server.circles.addMember(circle, "小红");
        CircleStandIn.Post first = backend.server.circles.addPicturePost(circle, member, "一", 40, 30,
                backend.server.addPicture(new byte[]{1}, "image/png"));
        CircleStandIn.Post second = backend.server.circles.addPicturePost(circle, member, "二", 40, 30,
                backend.server.addPicture(new byte[]{2}, "image/png"));
        CircleDetailActivity room = follow("valnorix://enter_groups.valnorix/");
        ListView feed = feedOf(room);
        // Rows for both picture posts, bound before any click.
        View one = row(feed, feed.getHeaderViewsCount());
        View two = row(feed, feed.getHeaderViewsCount() + 1);

        // the second like is sent before the stand-in has answered the first
        synchronized (circle) {
            // Both clicks are made while this thread holds the circle's monitor; settle runs only
            // after the monitor is released.
            one.findViewById(R.id.imchat_like_action).performClick();
            two.findViewById(R.id.imchat_like_action).performClick();
        }
        TestBackend.settle();
        // Both likes reach the server, and each row counts 1.
        assertTrue(first.likes.contains(owner.id));
        assertTrue(second.likes.contains(owner.id));
        assertEquals("1", ((TextView) one.findViewById(R.id.imchat_like_text)).getText().toString());
        assertEquals("1", ((TextView) two.findViewById(R.id.imchat_like_text)).getText().toString());
    }

    @Test
    public void topNoticeChangesThatGetNoAnswerShowTheFailureText() throws Exception {
        AccountStandIn.User owner = backend.logIn();
        CircleStandIn.Circle circle = ownCircle(owner);
        circle.notice = "周末全场包邮";
        CircleDetailActivity room = follow("valnorix://enter_groups.valnorix/");
        // the connection is lost: the app's server address now answers nothing
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        // Only requests made after this line go to the new base.
        AppPrefs.putSetting(RuntimeEnvironment.getApplication(),
                com.valnorix.circle.http.HttpApiImpl.SETTING_SERVER_BASE, "http://127.0.0.1:" + closed.getLocalPort() + "/");

        // Both the clear and the edit fail; each shows its failure toast, and the notice on the
        // server stays as it was.
        room.findViewById(R.id.circle_notice_delete).performClick();
        pressDialogButton(android.R.string.ok);
        assertTrue(toastShows("清除置顶消息失败"));
        room.findViewById(R.id.circle_notice_tips).performClick();
        android.app.Dialog edit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.custom_edit_text)).setText("今晚上新");
        pressDialogButton(edit, android.R.string.ok);
        assertTrue(toastShows("编辑置顶消息失败"));
        assertEquals("周末全场包邮", circle.notice);
    }

    @Test
    public void tappingTheLoadMoreRowOfSelectGoodsPostsNothing() throws Exception {
        AccountStandIn.User owner = backend.logIn();
        CircleStandIn.Circle circle = ownCircle(owner);
        backend.server.goods.addGoods(owner.shopId, "连衣裙", "99.00", 5, 1);
        // Opened directly with shop_id as an int extra, parsed from the user's string shopId.
        Activity select = open(new Intent(RuntimeEnvironment.getApplication(),
                com.valnorix.circle.weiquan.activity.SelectGoodsActivity.class).putExtra("shop_id", Integer.parseInt(owner.shopId)));
        ListView goods = (ListView) select.findViewById(R.id.goods_pic);
        assertEquals(1, goods.getAdapter().getCount() - goods.getFooterViewsCount());

        // The last adapter position is the footer, past the single goods; tapping it must post
        // nothing.
        shadowOf(goods).performItemClick(goods.getAdapter().getCount() - 1);
        TestBackend.settle();
        assertTrue(circle.posts().isEmpty());
    }

    private static List<String> pictures(Activity release, int chooser) {
        // getPaths lists the paths of the pictures the chooser holds.
        return ((com.valnorix.circle.photo.views.PhotoChooseView) release.findViewById(chooser)).getAdapter().getPaths();
    }

    @Test
    public void releaseScreensKeepTheUsersChangesWhenRecreatedAndLeaveWhileLoading() throws Exception {
        AccountStandIn.User owner = backend.logIn();
        ownCircle(owner);
        backend.server.circles.addFreightTemplate(owner.shopId, "包邮", true);
        com.valnorix.circle.standin.GoodsStandIn.Goods item = backend.server.goods.addGoods(owner.shopId, "旧标题", "30.00", 4, 1);
        item.picture = backend.server.addPicture(new byte[]{3}, "image/png");
        // The twitter_id extra makes the release screen edit this goods.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(),
                com.valnorix.circle.weiquan.activity.CircleGoodsReleaseActivity.class).putExtra("twitter_id", item.twitterId);

        // rotated, or left, before the goods detail has come
        ActivityController<?> rotated = Robolectric.buildActivity(
                com.valnorix.circle.weiquan.activity.CircleGoodsReleaseActivity.class, edit).create();
        opened.add(rotated);
        // The first copy is only created, so its state is saved while the goods detail has not yet
        // come; this must not throw.
        rotated.saveInstanceState(new android.os.Bundle());
        ActivityController<?> left = Robolectric.buildActivity(
                com.valnorix.circle.weiquan.activity.CircleGoodsReleaseActivity.class, edit).create();
        opened.add(left);
        // The second copy is also only created. Its title is still empty, and back finishes it.
        assertEquals("", text(left.get(), R.id.goods_title));
        left.get().onBackPressed();
        assertTrue(left.get().isFinishing());

        // A full open loads the goods, and the user then changes the title and adds a picture.
        Activity release = open(edit);
        ((TextView) release.findViewById(R.id.goods_title)).setText("新标题");
        ((com.valnorix.circle.photo.activity.PhotoChooseActicity) release).onChoosePhoto(photoFile(10, 10));
        // recreate gives a new instance, so release is reassigned; the controller in opened now
        // returns that instance, so controllerOf still finds it.
        release = controllerOf(release).recreate().get();
        TestBackend.settle();
        assertEquals("新标题", text(release, R.id.goods_title));
        // The goods' own picture plus the added one make 2, and the new title survives as well.
        assertEquals(2, pictures(release, R.id.circle_goods_picchoose).size());

        CircleDetailActivity room = follow("valnorix://enter_groups.valnorix/");
        room.onChoosePhoto(photoFile(40, 30));
        // The picture release screen keeps the room's photo and the one added there, 2 in all,
        // across recreation.
        Activity pictureRelease = openOver(room);
        ((com.valnorix.circle.photo.activity.PhotoChooseActicity) pictureRelease).onChoosePhoto(photoFile(20, 20));
        pictureRelease = controllerOf(pictureRelease).recreate().get();
        assertEquals(2, pictures(pictureRelease, R.id.pic_choose).size());
    }
}
