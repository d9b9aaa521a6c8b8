/*
 * Exercises instant messaging end to end against the backend's IM service: the ChatManager
 * singleton's socket, the messages tab on MainActivity with its recent chats and contacts, the
 * chat screen ImActivity, contact cards, labels, reports, quick replies, the CoreService
 * background connection, kick-out handling and the app-link router. setUp points the serverBase
 * setting at the IM service so the socket and HTTP share one root, then logs in and reports the
 * app as the top task. tearDown disconnects ChatManager, clears its static instance and
 * UnreadCounter's counts, and stops the service, so no socket or count carries into the next test.
 * Almost every action is followed by until or TestBackend.settle, so socket and HTTP answers
 * arrive before the asserts.
 */
package com.valnorix.circle.im;

import static com.valnorix.circle.TestBackend.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.AppStateListener;
import com.valnorix.circle.CoreService;
import com.valnorix.circle.R;
import com.valnorix.circle.StartTest;
import com.valnorix.circle.TestBackend;
import com.valnorix.circle.activity.MainActivity;
import com.valnorix.circle.activity.MessageCenterActivity;
import com.valnorix.circle.activity.UploadActivity;
import com.valnorix.circle.http.HttpApiImpl;
import com.valnorix.circle.im.activity.ContactDetailActivity;
import com.valnorix.circle.im.activity.FastReplyActivity;
import com.valnorix.circle.im.activity.ImActivity;
import com.valnorix.circle.im.activity.LabelTipActivty;
import com.valnorix.circle.im.activity.ReportActivty;
import com.valnorix.circle.im.adapter.ChatAdapter;
import com.valnorix.circle.im.fragment.RecentChatFragment;
import com.valnorix.circle.im.model.ChatItemModel;
import com.valnorix.circle.im.model.ImMessageModel;
import com.valnorix.circle.im.views.AutoWrapView;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.standin.AccountStandIn;
import com.valnorix.circle.standin.ImStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Instant messaging: the chat socket, the messages tab, the chat screen and the contact screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartTest.TabGroupShadow.class)
public class ImTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private ImStandIn im;
    private AccountStandIn.User me;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        im = backend.server.im;
        // the chat socket shares the serverBase root with the HTTP paths: the stand-in's front door serves both
        AppPrefs.putSetting(app, HttpApiImpl.SETTING_SERVER_BASE, im.baseUrl());
        me = backend.logIn();
        // The app starts out reported as the top task; the background test flips this to make the
        // app look hidden.
        showAppOnTop(true);
    }

    @After
    public void tearDown() {
        // lets the screens' toasts time out
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        // disconnect(true) plus clearing the static instance means the next test's getInstance
        // builds a fresh manager, with no socket, peer or connecting flag left over from this one.
        ChatManager.getInstance().disconnect(true);
        ReflectionHelpers.setStaticField(ChatManager.class, "instance", null);
        // UnreadCounter keeps its totals statically. Clearing them keeps waits such as getTotal()
        // == 2 from counting another test's messages.
        UnreadCounter.clearAll();
        im.stop();
    }

    /** What the device reports as its top task: one of the app's screens, or another app's. */
    private void showAppOnTop(boolean appOnTop) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        // Only topActivity's package differs between the two cases: the app's own package, or a
        // launcher's package for an app in the background.
        top.topActivity = new ComponentName(appOnTop ? app.getPackageName() : "com.android.launcher", "Top");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    }

    private AccountStandIn.User user(String nickname) {
        return backend.server.accounts.addUser(null, "pw", nickname);
    }

    /** Lets the main looper and the stand-in work until the condition holds, for at most about 10 s. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // The loop gives up after 20 settle rounds even if the condition never holds, so callers
        // assert the condition again afterwards to fail clearly.
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) TestBackend.settle();
    }

    /** The main screen's messages tab, once its chat socket is in. */
    private MessageCenterActivity messagesTab(MainActivity main) throws Exception {
        // Tab 2 is the messages tab, and checking it brings the socket in. The wait ends only when
        // the socket is connected and the manager is no longer flagged as connecting.
        main.setCheckedTab(2);
        until(() -> ChatManager.getInstance().isConnected() && !ChatManager.getInstance().connecting);
        TestBackend.settle();
        // The tab's screen is hosted by MainActivity's LocalActivityManager, so its current
        // activity is the messages screen.
        return (MessageCenterActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    private MessageCenterActivity messagesTab() throws Exception {
        return messagesTab((MainActivity) TestBackend.open(new Intent(app, MainActivity.class)));
    }

    /** The chat with the peer, opened as a tap on its recent-chat row opens it. */
    private ImActivity chatWith(AccountStandIn.User peer) throws Exception {
        Intent intent = new Intent(app, ImActivity.class);
        intent.putExtra("toId", peer.id);
        ImActivity chat = TestBackend.open(intent);
        // currentUserId turns into the peer's id once the chat screen has taken that peer. The
        // settle after the wait lets the chat's first messages load, which the history test relies
        // on.
        until(() -> peer.id.equals(ChatManager.getInstance().currentUserId) && !ChatManager.getInstance().connecting);
        TestBackend.settle();
        return chat;
    }

    /** The list's row as the list binds it, once the requests the binding makes have answered. */
    private static View row(ListView list, int position) throws InterruptedException {
        // Binding a row can send requests, so the looper settles before the row's views are read;
        // the returned view is the one bound before settling.
        View row = list.getAdapter().getView(position, null, list);
        TestBackend.settle();
        return row;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The chat's messages (the list's items without its header), oldest first. */
    private static List<ChatItemModel> messagesOf(ImActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.im_chatlist);
        List<ChatItemModel> messages = new ArrayList<ChatItemModel>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only items whose kind is text or img are kept, so the header, goods cards and any
            // other kinds are left out of the message list.
            if (item instanceof ChatItemModel && ("text".equals(((ChatItemModel) item).kind)
                    || "img".equals(((ChatItemModel) item).kind))) {
                messages.add((ChatItemModel) item);
            }
        }
        return messages;
    }

    private static List<String> textsOf(ImActivity chat) {
        List<String> texts = new ArrayList<String>();
        for (ChatItemModel message : messagesOf(chat)) texts.add(message.text);
        return texts;
    }

    private static <T extends Activity> T openNext(Activity from) throws Exception {
        // Each call takes the next started intent off the shadow's queue, so starts must be read
        // in the order they were made.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        return TestBackend.open(next);
    }

    // ------------------------------------------------------------------ connect, recent chats, arrival

    @Test
    public void afterLoginTheMessagesTabConnectsAndListsChatsWithUnreadCounts() throws Exception {
        AccountStandIn.User ann = user("ann");
        im.sendAs(ann, me, "hello");
        // Both messages are sent before the app connects, so they must show up from history as two
        // unread items.
        im.sendAs(ann, me, "are you there?");
        MainActivity main = TestBackend.open(new Intent(app, MainActivity.class));
        MessageCenterActivity messages = messagesTab(main);
        // Exactly one socket for the user: a second connection from the tab would show up here as
        // 2.
        assertEquals(1, im.openSockets(me));
        ListView list = (ListView) messages.findViewById(R.id.listview);
        View row = row(list, 0);
        assertEquals("ann", text(row, R.id.username));
        // The row counts 2 unread and previews the newer message.
        assertEquals("2", text(row, R.id.tip_num));
        assertEquals("are you there?", text(row, R.id.content));
        // the main screen's messages tab counts them too
        assertEquals("2", text(main, R.id.main_tab_tips));
    }

    @Test
    public void aMessageFromAnotherUserShowsInTheListAndInTheOpenChat() throws Exception {
        AccountStandIn.User ann = user("ann");
        im.sendAs(ann, me, "hello");
        MessageCenterActivity messages = messagesTab();
        ListView list = (ListView) messages.findViewById(R.id.listview);
        // This message is sent after the socket is up, so it arrives live; waiting for a total of
        // 2 makes sure it was counted before the row is bound again.
        im.sendAs(ann, me, "still there?");
        until(() -> UnreadCounter.getTotal() == 2);
        View row = row(list, 0);
        assertEquals("2", text(row, R.id.tip_num));
        assertEquals("still there?", text(row, R.id.content));

        // Tapping the row opens the chat with ann, and its list starts with both earlier messages,
        // oldest first.
        list.performItemClick(row, 0, 0);
        ImActivity chat = openNext(messages);
        assertEquals(Arrays.asList("hello", "still there?"), textsOf(chat));
        im.sendAs(ann, me, "third");
        // A message arriving while this chat is open is appended to it, making three.
        until(() -> textsOf(chat).size() == 3);
        assertEquals("third", textsOf(chat).get(2));
        // the open chat acknowledges what it shows: nothing stays unread on the server
        for (ImStandIn.Msg msg : im.messagesBetween(me, ann)) assertTrue(msg.text, msg.read);
        // what the user sends to ann from another login shows here too
        im.sendAs(me, ann, "from my phone");
        until(() -> textsOf(chat).size() == 4);
        assertEquals("from my phone", textsOf(chat).get(3));
    }

    // ------------------------------------------------------------------ chat

    @Test
    public void markupInAPeersMessageShowsAsTextAndOnlyItsPlainAddressesBecomeLinks() throws Exception {
        AccountStandIn.User ann = user("ann");
        String anchor = "<a href=http://evil.example.com/>your bank</a>";
        String plain = "see http://shop.example.com/x <b>";
        // One message is an HTML anchor and the other a plain address followed by a tag. Rows must
        // show both as literal text, and the only link must be the plain address, ending before
        // the space.
        im.sendAs(ann, me, anchor);
        im.sendAs(ann, me, plain);
        ImActivity chat = chatWith(ann);
        until(() -> textsOf(chat).size() == 2);
        ListView list = (ListView) chat.findViewById(R.id.im_chatlist);
        List<String> shown = new ArrayList<String>();
        List<String> links = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The header and any item that is not one of the chat's messages are skipped; contains
            // compares items with equals.
            if (!messagesOf(chat).contains(list.getAdapter().getItem(i))) continue;
            CharSequence text = ((TextView) row(list, i).findViewById(R.id.imchat_text)).getText();
            shown.add(text.toString());
            // The cast needs the row's text to be a Spanned; each URLSpan in it is one link, and
            // its URL is collected.
            for (android.text.style.URLSpan link : ((android.text.Spanned) text).getSpans(0, text.length(), android.text.style.URLSpan.class)) {
                links.add(link.getURL());
            }
        }
        assertEquals(Arrays.asList(anchor, plain), shown);
        assertEquals(Arrays.asList("http://shop.example.com/x"), links);
    }

    @Test
    public void textAndEmojiAreSentAndTheServerEchoMarksThemSent() throws Exception {
        AccountStandIn.User ann = user("ann");
        ImActivity chat = chatWith(ann);
        EditText input = (EditText) chat.findViewById(R.id.im_msg);
        input.setText("hi ");
        // The cursor goes after "hi ", so the emoji is inserted at the end of the text.
        input.setSelection(3);
        chat.findViewById(R.id.im_emoji).performClick();
        TestBackend.settle();
        // The emoji grid has no id the test can reach, so the first GridView under the fragment
        // container is taken as the panel's first page.
        GridView emojiPage = findFirst((ViewGroup) chat.findViewById(R.id.fragment_container), GridView.class);
        emojiPage.performItemClick(emojiPage.getAdapter().getView(0, null, emojiPage), 0, 0);
        // Cell 0 inserts the emoji at the cursor as its bracketed code, [大哭].
        assertEquals("hi [大哭]", input.getText().toString());
        // the page's last cell deletes an emoji as a whole
        int delete = emojiPage.getAdapter().getCount() - 1;
        emojiPage.performItemClick(emojiPage.getAdapter().getView(delete, null, emojiPage), delete, 0);
        assertEquals("hi ", input.getText().toString());
        emojiPage.performItemClick(emojiPage.getAdapter().getView(0, null, emojiPage), 0, 0);
        // With text in the input, the send button is shown.
        assertTrue(chat.findViewById(R.id.im_send).isShown());

        chat.findViewById(R.id.im_send).performClick();
        ChatItemModel sending = messagesOf(chat).get(0);
        // The message is listed right away with sendState 1, before the server answers; the wait
        // ends when the server's echo turns it to 2.
        assertEquals(1, sending.sendState);
        until(() -> sending.sendState == 2);
        assertEquals("", input.getText().toString());
        // The echo updates the pending item instead of adding a second one, so the list still
        // holds one message and the input is cleared.
        assertEquals(1, messagesOf(chat).size());
        assertEquals(2, messagesOf(chat).get(0).sendState);
        ImStandIn.Msg stored = im.messagesBetween(me, ann).get(0);
        assertEquals(me.id, stored.from);
        assertEquals("hi [大哭]", stored.text);
    }

    @Test
    public void aPictureIsUploadedFromTheMorePanelAndSent() throws Exception {
        AccountStandIn.User ann = user("ann");
        ImActivity chat = chatWith(ann);
        chat.findViewById(R.id.im_more).performClick();
        TestBackend.settle();
        chat.findViewById(R.id.im_chat_more_pic).performClick();
        // The upload screen is the next screen started by the chat. onChoosePhoto is called on it
        // directly with a file path, as if a photo had been picked.
        UploadActivity upload = openNext(chat);
        File photo = new File(app.getCacheDir(), "photo.png");
        // A bundled PNG is copied into the cache directory in 4 KB chunks, so the upload reads a
        // real image file.
        try (InputStream in = app.getAssets().open("emoji/1.png"); FileOutputStream out = new FileOutputStream(photo)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        }
        upload.onChoosePhoto(photo.getPath());
        // The picture counts as sent once its item exists and reaches state 2, which needs the
        // upload and the send to finish.
        until(() -> !messagesOf(chat).isEmpty() && messagesOf(chat).get(0).sendState == 2);

        ImStandIn.Msg stored = im.messagesBetween(me, ann).get(0);
        assertEquals("img", stored.type);
        ChatItemModel sent = messagesOf(chat).get(0);
        assertEquals("img", sent.kind);
        assertEquals(2, sent.sendState);
        // The chat item keeps the id of the uploaded picture the server stored with the message.
        assertEquals(stored.pictureIds().get(0), sent.picture.getPicId());
    }

    @Test
    public void scrollingToTheTopLoadsOlderHistory() throws Exception {
        AccountStandIn.User ann = user("ann");
        // Twelve messages are sent from the user to ann; the chat opens with only the newest five,
        // m8 to m12.
        for (int i = 1; i <= 12; i++) im.sendAs(me, ann, "m" + i);
        ImActivity chat = chatWith(ann);
        assertEquals(Arrays.asList("m8", "m9", "m10", "m11", "m12"), textsOf(chat));

        ListView list = (ListView) chat.findViewById(R.id.im_chatlist);
        // Selecting position 0 puts the list at its top, where an idle scroll state asks for older
        // messages.
        list.setSelection(0);
        TestBackend.settle();
        // AbsListView has no public getter for its scroll listener, so it is read by reflection
        // and called with SCROLL_STATE_IDLE.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The older messages m1 to m7 join at the front, giving 12 in all, from m1.
        until(() -> textsOf(chat).size() == 12);
        assertEquals("m1", textsOf(chat).get(0));
        assertEquals(12, textsOf(chat).size());
    }

    @Test
    public void quickRepliesAreAddedEditedDeletedAndInsertedIntoTheInput() throws Exception {
        AccountStandIn.User ann = user("ann");
        ImActivity chat = chatWith(ann);
        chat.findViewById(R.id.im_quickreply).performClick();
        TestBackend.settle();
        // The settings entry in the quick-reply panel starts FastReplyActivity, the next screen
        // the chat started.
        chat.findViewById(R.id.im_quickreply_setting).performClick();
        FastReplyActivity replies = openNext(chat);
        for (String reply : new String[]{"wait a moment", "shipped today"}) {
            replies.findViewById(R.id.fastreply_add).performClick();
            ((EditText) replies.findViewById(R.id.fastreply_msg)).setText(reply);
            replies.findViewById(R.id.fastreply_save).performClick();
            // Each add, type and save cycle settles, so the save's request answers before the next
            // add.
            TestBackend.settle();
        }
        ListView list = (ListView) replies.findViewById(R.id.im_quickreply_list);
        assertEquals(2, list.getAdapter().getCount());

        // title_edit comes before the rows' edit and delete buttons are used; row 0 is edited and
        // row 1 is deleted.
        replies.findViewById(R.id.title_edit).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.fastreply_edit).performClick();
        ((EditText) replies.findViewById(R.id.fastreply_msg)).setText("please wait a moment");
        replies.findViewById(R.id.fastreply_save).performClick();
        TestBackend.settle();
        list.getAdapter().getView(1, null, list).findViewById(R.id.fastreply_del).performClick();
        // The delete is only done after the confirm dialog's sure_button is pressed, leaving one
        // reply.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_button).performClick();
        TestBackend.settle();
        assertEquals(1, list.getAdapter().getCount());

        // the panel shows the replies again when opened again
        chat.findViewById(R.id.im_quickreply).performClick();
        // The first tap closes the panel left open earlier, and the second opens it again, so it
        // shows the reply list as it is now.
        chat.findViewById(R.id.im_quickreply).performClick();
        TestBackend.settle();
        ListView panel = (ListView) chat.findViewById(R.id.im_quickreply_list);
        assertEquals(1, panel.getAdapter().getCount());
        panel.performItemClick(panel.getAdapter().getView(0, null, panel), 0, 0);
        // Tapping a reply puts its text into the chat input.
        assertEquals("please wait a moment", ((EditText) chat.findViewById(R.id.im_msg)).getText().toString());
    }

    // ------------------------------------------------------------------ contacts

    @Test
    public void contactsTabShowsGroupsAndATapOpensTheCardOrThePublicAccountsChat() throws Exception {
        AccountStandIn.User ann = user("ann");
        AccountStandIn.User service = user("service");
        // service is made a public account: a tap on its contact row opens the chat, while an
        // ordinary contact such as ann opens her card.
        im.setPublicAccount(service);
        im.sendAs(ann, me, "hello");
        im.sendAs(service, me, "welcome");
        MessageCenterActivity messages = messagesTab();
        ((ViewGroup) messages.findViewById(R.id.home_tab_im)).getChildAt(1).performClick();
        TestBackend.settle();
        ExpandableListView contacts = findContacts(messages);
        // Three groups; group 1 is the recent contacts group, counting both senders.
        assertEquals(3, contacts.getExpandableListAdapter().getGroupCount());
        View recentGroup = contacts.getExpandableListAdapter().getGroupView(1, false, null, contacts);
        assertEquals("最近联系人", text(recentGroup, R.id.group_name));
        assertEquals("2", text(recentGroup, R.id.group_count));

        // Flat position 1 is group 1's header, and clicking it expands the group. Its children
        // then sit at flat positions 2 and 3, which the clicks below use.
        contacts.performItemClick(recentGroup, 1, 0);
        assertTrue(contacts.isGroupExpanded(1));
        // newest first: the service account, then ann
        View serviceRow = contacts.getExpandableListAdapter().getChildView(1, 0, false, null, contacts);
        assertEquals("service", text(serviceRow, R.id.username));
        contacts.performItemClick(serviceRow, 2, 0);
        Intent chat = shadowOf(messages).getNextStartedActivity();
        assertEquals(ImActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(service.id, chat.getStringExtra("toId"));
        View annRow = contacts.getExpandableListAdapter().getChildView(1, 1, false, null, contacts);
        contacts.performItemClick(annRow, 3, 0);
        Intent card = shadowOf(messages).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(ann.id, card.getStringExtra("toId"));
    }

    // ------------------------------------------------------------------ contact card

    private ContactDetailActivity cardOf(AccountStandIn.User peer) throws Exception {
        Intent intent = new Intent(app, ContactDetailActivity.class);
        intent.putExtra("toId", peer.id);
        intent.putExtra("utype", "");
        return TestBackend.open(intent);
    }

    @Test
    public void theContactCardStarsBlacklistsAndSavesARemark() throws Exception {
        AccountStandIn.User ann = user("ann");
        im.sendAs(ann, me, "hello");
        ContactDetailActivity card = cardOf(ann);
        assertEquals("ann", text(card, R.id.contactdetail_name));
        TextView star = (TextView) card.findViewById(R.id.contact_star);
        TextView black = (TextView) card.findViewById(R.id.contact_blacker);
        assertFalse(star.isSelected());
        star.performClick();
        // The selected states are read only after the settle, once any requests the two clicks
        // made have answered.
        black.performClick();
        TestBackend.settle();
        assertTrue(star.isSelected());
        assertTrue(black.isSelected());
        // A blacklisted contact cannot be chatted with from the card, so the chat button is
        // disabled.
        assertFalse(card.findViewById(R.id.contactdetail_chat).isEnabled());
        ((EditText) card.findViewById(R.id.contact_remark)).setText("buys on Fridays");
        card.findViewById(R.id.title_save).performClick();
        TestBackend.settle();
        assertTrue(card.isFinishing());

        // what the card shows next time comes from the server
        ContactDetailActivity again = cardOf(ann);
        assertTrue(again.findViewById(R.id.contact_star).isSelected());
        assertTrue(again.findViewById(R.id.contact_blacker).isSelected());
        assertEquals("buys on Fridays", text(again, R.id.contact_remark));
        // a blacklisted contact leaves the recent chats
        ListView list = (ListView) messagesTab().findViewById(R.id.listview);
        // The adapter's count includes footer rows, so footers are subtracted; zero rows remain
        // once ann is blacklisted.
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void labelsAreEditedWithinTheirLimitsAndShownOnTheCard() throws Exception {
        AccountStandIn.User ann = user("ann");
        ContactDetailActivity card = cardOf(ann);
        card.findViewById(R.id.contactdetail_label).performClick();
        Intent editor = shadowOf(card).getNextStartedActivity();
        LabelTipActivty labels = TestBackend.open(editor);
        AutoWrapView edit = (AutoWrapView) labels.findViewById(R.id.laleltip_edit);
        // The input is a child of AutoWrapView next to the labels, so the first EditText inside it
        // is taken.
        EditText input = findFirst(edit, EditText.class);
        // typed key by key: ';' (the separator) is refused, and a label keeps 8 characters
        input.setText("regular");
        input.append(";");
        input.append("customer");
        // The semicolon is dropped, and "customer" only adds its c before the 8-character limit is
        // reached, giving regularc.
        assertEquals("regularc", input.getText().toString());
        edit.commitInput();
        // Ten more labels, tag2 to tag11, follow regularc, making eleven attempts. The eleventh
        // goes over the limit of ten, is refused with the toast, and ten labels remain.
        for (int i = 2; i <= 11; i++) {
            input.setText("tag" + i);
            edit.commitInput();
        }
        assertTrue(shows("最多支持10个标签"));
        labels.findViewById(R.id.title_save).performClick();
        TestBackend.settle();
        assertTrue(labels.isFinishing());
        Intent result = shadowOf(labels).getResultIntent();
        // Robolectric does not pass results between screens by itself, so the label screen's
        // result is handed to the card with receiveResult.
        shadowOf(card).receiveResult(editor, Activity.RESULT_OK, result);
        String shown = text(card, R.id.contact_label_content);
        assertTrue(shown, shown.startsWith("regularc,tag2,"));
        // The card joins the labels with commas, so the 10 saved labels split into 10 parts.
        assertEquals(10, shown.split(",").length);
    }

    // ------------------------------------------------------------------ report, delete a chat

    @Test
    public void aUserIsReportedWithAReasonAndARemark() throws Exception {
        AccountStandIn.User ann = user("ann");
        ImActivity chat = chatWith(ann);
        chat.findViewById(R.id.im_more).performClick();
        TestBackend.settle();
        chat.findViewById(R.id.im_chat_more_report).performClick();
        ReportActivty report = openNext(chat);
        report.findViewById(R.id.submit).performClick();
        // Submitting with no reason chosen is refused with this toast before anything is sent.
        assertTrue(shows("请选择您的举报类型"));

        ListView reasons = (ListView) report.findViewById(R.id.report_type);
        // The reason row at position 1 is ticked; the backend records it as reason "2".
        reasons.getAdapter().getView(1, null, reasons).findViewById(R.id.ischoose).performClick();
        ((EditText) report.findViewById(R.id.intro_report)).setText("sends ads every day");
        report.findViewById(R.id.submit).performClick();
        TestBackend.settle();
        assertTrue(report.isFinishing());
        ImStandIn.Report sent = im.reports().get(0);
        assertEquals(ann.id, sent.reported);
        assertEquals("2", sent.reason);
        assertEquals("sends ads every day", sent.remark);
    }

    @Test
    public void aRecentChatIsDeletedFromItsContextMenu() throws Exception {
        AccountStandIn.User ann = user("ann");
        AccountStandIn.User bob = user("bob");
        im.sendAs(ann, me, "hello");
        im.sendAs(bob, me, "hi");
        MessageCenterActivity messages = messagesTab();
        ListView list = (ListView) messages.findViewById(R.id.listview);
        // bob's message is the newer one, so his row comes first.
        View bobRow = row(list, 0);
        assertEquals("bob", text(bobRow, R.id.username));
        // The long-click listener is called directly on bob's row so the fragment knows which chat
        // its context menu is for. The menu item with id 1 is then passed straight to the fragment
        // as the chosen entry.
        list.getOnItemLongClickListener().onItemLongClick(list, bobRow, 0, 0);
        RecentChatFragment recent = (RecentChatFragment) messages.getSupportFragmentManager().getFragments().get(0);
        recent.onContextItemSelected(new RoboMenuItem(1));
        TestBackend.settle();
        assertEquals("ann", text(row(list, 0), R.id.username));
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        // the server keeps it deleted: a refresh lists ann only
        recent.onRefresh();
        TestBackend.settle();
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    // ------------------------------------------------------------------ kick-out

    @Test
    public void aKickOutStopsReconnectingShowsTheNoticeAndRetryReconnects() throws Exception {
        MessageCenterActivity messages = messagesTab();
        assertEquals(1, im.openSockets(me));
        // The backend tells the open socket that the account logged in elsewhere; the app stores
        // the kicked-out flag and shows an alert.
        im.logInElsewhere(me);
        until(() -> AppPrefs.isKicouted(app) && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(AppPrefs.isKicouted(app));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(notice);
        assertTrue(notice.isShowing());
        TextView tips = (TextView) messages.findViewById(R.id.im_network_tips);
        assertEquals(app.getString(R.string.im_kickout_tips), tips.getText().toString());
        notice.dismiss();
        // no reconnect while kicked out, however long it waits
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        TestBackend.settle();
        // A simulated minute later there is still no socket.
        assertEquals(0, im.openSockets(me));

        // Tapping the kick-out tip clears the flag and connects again, ending with exactly one
        // socket.
        tips.performClick();
        until(() -> im.openSockets(me) == 1);
        assertFalse(AppPrefs.isKicouted(app));
        assertEquals(1, im.openSockets(me));
    }

    // ------------------------------------------------------------------ background

    @Test
    public void inTheBackgroundCoreServiceKeepsTheSocketAndStopsInTheForeground() throws Exception {
        AccountStandIn.User ann = user("ann");
        // AppStateListener counts activities in a static field; starting from 0 makes this
        // controller's screens the only ones counted.
        AppStateListener.activityCount = 0;
        // A controller is used instead of TestBackend.open so the test can pause, stop, start and
        // resume MainActivity itself.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        messagesTab(main.get());
        assertEquals(1, im.openSockets(me));

        showAppOnTop(false);
        // With another app reported on top, stopping MainActivity starts CoreService.
        main.pause().stop();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.class.getName(), started.getComponent().getClassName());
        // the socket drops in the background; the service (started now, and again by the alarms) connects it
        im.dropSockets(me);
        until(() -> !ChatManager.getInstance().isConnected());
        // The service is built from the intent that started it, and after onStartCommand the
        // manager must already be connecting.
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class, started).create().startCommand(0, 1);
        assertTrue(ChatManager.getInstance().connecting);
        until(() -> im.openSockets(me) == 1);
        assertEquals(1, im.openSockets(me));
        // a message now comes as a notification
        im.sendAs(ann, me, "are you there?");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // In the background, the message posts a notification with id 2.
        until(() -> shadowOf(notifications).getNotification(2) != null);
        assertNotNull(shadowOf(notifications).getNotification(2));

        showAppOnTop(true);
        // Once the app is back on top and MainActivity resumes, CoreService is stopped; after the
        // service is destroyed, no new start is recorded.
        main.start().resume();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(CoreService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
        assertNull(shadowOf(app).getNextStartedService());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void aMessageToAPeerWhoBlacklistedTheUserFailsWithTheNoticeAndIsResentFromItsRow() throws Exception {
        AccountStandIn.User ann = user("ann");
        // ann has blacklisted the user, so the server refuses messages to her.
        im.blacklistAs(ann, me, true);
        ImActivity chat = chatWith(ann);
        ((EditText) chat.findViewById(R.id.im_msg)).setText("hello?");
        chat.findViewById(R.id.im_send).performClick();
        TestBackend.settle();
        assertTrue(shows("消息已发出，但被对方拒收了"));
        ChatItemModel failed = messagesOf(chat).get(0);
        // sendState 3 marks the refused message; it stays in the list, and the server stores
        // nothing.
        assertEquals(3, failed.sendState);
        assertTrue(im.messagesBetween(me, ann).isEmpty());

        im.blacklistAs(ann, me, false);
        ListView list = (ListView) chat.findViewById(R.id.im_chatlist);
        // The list's header comes first, so the first message's row is at getHeaderViewsCount().
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imchat_sendstatus_failed).getVisibility());
        // Once ann lifts the blacklist, tapping the failed marker resends the same item. It ends
        // sent with state 2, and the list holds one message, not two.
        row.findViewById(R.id.imchat_sendstatus_failed).performClick();
        TestBackend.settle();
        assertEquals(1, messagesOf(chat).size());
        assertEquals(2, messagesOf(chat).get(0).sendState);
        assertEquals("hello?", im.messagesBetween(me, ann).get(0).text);
    }

    @Test
    public void aMessageFromSomeoneElseWhileChattingIsCountedNotShown() throws Exception {
        AccountStandIn.User ann = user("ann");
        AccountStandIn.User bob = user("bob");
        ImActivity chat = chatWith(ann);
        // bob writes while the chat with ann is open. The message only raises the badge to (1): it
        // is not shown in ann's chat and stays unread on the server.
        im.sendAs(bob, me, "psst");
        until(() -> UnreadCounter.getTotal() == 1);
        assertTrue(textsOf(chat).isEmpty());
        assertEquals("(1)", text(chat, R.id.im_msg_count));
        assertFalse(im.messagesBetween(me, bob).get(0).read);
    }

    @Test
    public void whenTheServerDropsTheSocketTheAppReconnectsByItself() throws Exception {
        messagesTab();
        assertEquals(1, im.openSockets(me));
        im.dropSockets(me);
        until(() -> !ChatManager.getInstance().isConnected());
        assertEquals(0, im.openSockets(me));
        // the retry comes 3 to 10 s later (the looper's clock runs on in steps while the socket works)
        until(() -> im.openSockets(me) == 1);
        assertEquals(1, im.openSockets(me));
    }

    @Test
    public void aContactGroupLongerThanAPageLoadsTheRestFromItsLastRow() throws Exception {
        // 31 users each send one message. Group 1 then shows a page of 30 plus a load-more row, 31
        // children in all.
        for (int i = 1; i <= 31; i++) im.sendAs(user("user" + i), me, "hi " + i);
        MessageCenterActivity messages = messagesTab();
        ((ViewGroup) messages.findViewById(R.id.home_tab_im)).getChildAt(1).performClick();
        TestBackend.settle();
        ExpandableListView contacts = findContacts(messages);
        contacts.performItemClick(contacts.getExpandableListAdapter().getGroupView(1, false, null, contacts), 1, 0);
        // a page of 30, then the "load more" row
        assertEquals(31, contacts.getExpandableListAdapter().getChildrenCount(1));
        View more = contacts.getExpandableListAdapter().getChildView(1, 30, true, null, contacts);
        assertNotNull(more.findViewById(R.id.loadmore_progress));
        // Flat position 32 is the load-more row: group 0 is at 0, group 1 at 1, and its children 0
        // to 30 at 2 to 32.
        contacts.performItemClick(more, 32, 0);
        TestBackend.settle();
        // After loading, the 31st contact takes the load-more row's place, so the count stays 31
        // and the last row is user1, the first to send.
        assertEquals(31, contacts.getExpandableListAdapter().getChildrenCount(1));
        View last = contacts.getExpandableListAdapter().getChildView(1, 30, true, null, contacts);
        assertEquals("user1", text(last, R.id.username));
    }

    @Test
    public void theImChatLinkOpensTheChatTheMessagesOrRefusesTheUsersOwnId() throws Exception {
        AccountStandIn.User ann = user("ann");
        Activity from = TestBackend.open(new Intent(app, MainActivity.class));
        // Starts made while MainActivity was set up are cleared, so the next read is the one the
        // link caused.
        shadowOf(from).clearNextStartedActivities();
        // A toid naming another user starts ImActivity with that id as toId.
        UrlRouter.parseProtocol("weiquan://im_chat.app?json_params="
                + URLEncoder.encode("{\"toid\":\"" + ann.id + "\"}", "UTF-8"), from);
        Intent chat = shadowOf(from).getNextStartedActivity();
        assertEquals(ImActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ann.id, chat.getStringExtra("toId"));
        // A toid of 0 starts the messages screen instead of a chat.
        UrlRouter.parseProtocol("weiquan://im_chat.app?json_params="
                + URLEncoder.encode("{\"toid\":\"0\"}", "UTF-8"), from);
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        // The user's own id starts nothing and shows a toast.
        UrlRouter.parseProtocol("weiquan://im_chat.app?json_params="
                + URLEncoder.encode("{\"toid\":\"" + me.id + "\"}", "UTF-8"), from);
        assertNull(shadowOf(from).getNextStartedActivity());
        assertTrue(shows("不支持和自己聊天"));
    }

    @Test
    public void aTapOnTheRecentChatsFooterRowOpensNothing() throws Exception {
        im.sendAs(user("ann"), me, "hello");
        MessageCenterActivity messages = messagesTab();
        ListView list = (ListView) messages.findViewById(R.id.listview);
        // The recent chats list holds one row for ann, so its last position, count minus 1, is the
        // footer row.
        int footer = list.getAdapter().getCount() - 1;
        shadowOf(messages).clearNextStartedActivities();
        list.performItemClick(list.getAdapter().getView(footer, null, list), footer, 0);
        assertNull(shadowOf(messages).getNextStartedActivity());
    }

    @Test
    public void aPastedLabelLosesItsSemicolonsAndIsSavedAsOneLabel() throws Exception {
        ContactDetailActivity card = cardOf(user("ann"));
        card.findViewById(R.id.contactdetail_label).performClick();
        Intent editor = shadowOf(card).getNextStartedActivity();
        LabelTipActivty labels = TestBackend.open(editor);
        AutoWrapView edit = (AutoWrapView) labels.findViewById(R.id.laleltip_edit);
        EditText input = findFirst(edit, EditText.class);
        // setText brings in the whole text at once, and the semicolon is still removed, just as it
        // is from typed keys.
        input.setText("vip;gold");
        assertEquals("vipgold", input.getText().toString());
        edit.commitInput();
        labels.findViewById(R.id.title_save).performClick();
        TestBackend.settle();
        shadowOf(card).receiveResult(editor, Activity.RESULT_OK, shadowOf(labels).getResultIntent());
        // The card shows the single label vipgold.
        assertEquals("vipgold", text(card, R.id.contact_label_content));
    }

    @Test
    public void aRecycledGoodsCardThatOnlyShowsTheGoodsSendsNoLink() throws Exception {
        AccountStandIn.User ann = user("ann");
        ImActivity chat = chatWith(ann);
        ListView list = (ListView) chat.findViewById(R.id.im_chatlist);
        // The list wraps ChatAdapter in a HeaderViewListAdapter because of its header; cards are
        // appended to the wrapped adapter directly.
        ChatAdapter adapter = (ChatAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        adapter.appendMessage(goodsCard(2, "http://shop.example/goods/1"));
        // The second card has status 1, the kind that only shows the goods, and its URL differs
        // from the first card's.
        adapter.appendMessage(goodsCard(1, "http://shop.example/goods/2"));
        // the list hands the first card's row back for the second card
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        // Tapping buy on the recycled row must not send the first card's link, so the server holds
        // no message afterwards.
        row.findViewById(R.id.goods_buy).performClick();
        TestBackend.settle();
        assertTrue(im.messagesBetween(me, ann).isEmpty());
    }

    private static ChatItemModel goodsCard(int status, String url) {
        ChatItemModel card = new ChatItemModel();
        card.kind = "goods";
        card.status = status;
        card.goodsInfo = new ImMessageModel.ImMessageData.GoodsInfo();
        card.goodsInfo.title = "goods";
        card.goodsInfo.price = "9.90";
        card.goodsInfo.url = url;
        return card;
    }

    @Test
    public void whenTheNetworkReturnsWhileKickedOutTheHiddenTipShowsAgainToReconnect() throws Exception {
        MessageCenterActivity messages = messagesTab();
        ImActivity chat = chatWith(user("ann"));
        TextView chatTips = (TextView) chat.findViewById(R.id.im_network_tips);
        TextView listTips = (TextView) messages.findViewById(R.id.im_network_tips);
        assertEquals(View.GONE, chatTips.getVisibility());
        assertEquals(View.GONE, listTips.getVisibility());
        // The kicked-out flag is set directly and a connectivity broadcast is sent; both screens'
        // hidden tips must turn visible with the kick-out text.
        AppPrefs.setKicouted(app, true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestBackend.settle();
        assertEquals(View.VISIBLE, chatTips.getVisibility());
        assertEquals(View.VISIBLE, listTips.getVisibility());
        assertEquals(app.getString(R.string.im_kickout_tips), chatTips.getText().toString());
    }

    private static ExpandableListView findContacts(Activity messages) {
        // The contacts list is found by type under the view pager, searching from its first child.
        return findFirst((ViewGroup) messages.findViewById(R.id.viewpager_im), ExpandableListView.class);
    }

    /**
     * A depth-first search in child order, returning the first view of the type, or null when
     * there is none.
     */
    private static <V extends View> V findFirst(ViewGroup parent, Class<V> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof ViewGroup) {
                V found = findFirst((ViewGroup) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
