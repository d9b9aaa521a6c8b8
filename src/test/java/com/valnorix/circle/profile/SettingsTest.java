/*
 * Drives the settings screen and the screens it leads to (nickname, avatar upload, the
 * pay-password row, feedback and logout) with the TestBackend rule answering, and reads the
 * results back from the backend's account and shop records. Each test opens a screen with
 * TestBackend.open, acts on its views directly and waits with waitFor, which calls
 * TestBackend.settle between checks so that backend answers can arrive. Results that Robolectric
 * does not pass between activities, such as the nickname screen's result, are handed to settings
 * by hand with receiveResult. Message boxes are answered through tap, which finds a button by its
 * label.
 */
package com.valnorix.circle.profile;

import static com.valnorix.circle.TestBackend.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.TestBackend;
import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.profile.activity.FeedBackActivity;
import com.valnorix.circle.profile.activity.LoginActivity;
import com.valnorix.circle.profile.activity.NicknameActivity;
import com.valnorix.circle.profile.activity.SettingActivity;
import com.valnorix.circle.standin.AccountStandIn;
import com.valnorix.circle.standin.ShopStandIn;
import com.valnorix.circle.views.SettingItemLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The settings screen: nickname, avatar, pay-password row, feedback and logout, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** Lets the stand-in answer until the condition holds (at most about 20 s). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each settle, so one that already holds returns without
        // settling; after 40 failed checks the wait fails.
        for (int i = 0; i < 40; i++) {
            if (condition.getAsBoolean()) return;
            TestBackend.settle();
        }
        throw new AssertionError("timed out");
    }

    private static SettingActivity openSettings() throws Exception {
        return TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
    }

    /** Types the characters one by one at the cursor, as a keyboard does. */
    private static void type(EditText edit, String text) {
        // Inserting one character at a time at the selection start lets the field's input filters
        // judge each character alone, instead of judging the whole string at once as setText does;
        // the nickname rule test depends on this.
        for (char c : text.toCharArray()) {
            edit.getText().insert(edit.getSelectionStart(), String.valueOf(c));
        }
    }

    /** Taps the message box's button with the label. */
    private static void tap(MessageBoxDialog box, int label) {
        // Every child of btn_container is read as a TextView, so the container must hold only text
        // buttons; each matching button is clicked, so duplicate labels would all be pressed.
        ViewGroup buttons = (ViewGroup) box.findViewById(R.id.btn_container);
        String text = RuntimeEnvironment.getApplication().getString(label);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (text.contentEquals(((TextView) buttons.getChildAt(i)).getText())) buttons.getChildAt(i).performClick();
        }
    }

    @Test
    public void nicknameKeepsItsRuleAndComesBackToSettings() throws Exception {
        // The logged-in user's nickname is what the screen should start with, and the second
        // account named taken makes that name unavailable.
        AccountStandIn.User user = backend.logIn();
        backend.server.accounts.addUser(null, "x", "taken");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.stl_setting_profile_nickname).performClick();
        // Because the nickname screen is started for a result, the request is taken from the
        // for-result queue so the result can be handed back later.
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        NicknameActivity nickname = TestBackend.open(request.intent);
        EditText edit = (EditText) nickname.findViewById(R.id.change_nickname_edit);
        assertEquals(user.nickname, edit.getText().toString());

        nickname.findViewById(R.id.change_nickname_delete).performClick();
        // CJK counts two: "ab" and nine of them fill the 20; more, and anything outside letters, digits, _ and CJK, is taken back
        type(edit, "ab!店店店店店店店店店店c");
        // Worked count: "ab" is 2 and nine 店 add 18, making 20; the "!", the tenth 店 and the "c"
        // are all refused.
        assertEquals("ab店店店店店店店店店", edit.getText().toString());

        edit.setText("taken");
        nickname.findViewById(R.id.change_nickname_save).performClick();
        // The backend refuses the taken name with a toast, and the screen stays open.
        waitFor(() -> shows(nickname.getString(R.string.person_nickname_used)));
        assertFalse(nickname.isFinishing());

        edit.setText("店主_7");
        nickname.findViewById(R.id.change_nickname_save).performClick();
        waitFor(nickname::isFinishing);
        assertEquals("店主_7", user.nickname);
        // Robolectric does not deliver results between activities by itself, so the nickname
        // screen's result code and intent are passed to settings by hand.
        shadowOf(settings).receiveResult(request.intent, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());
        View row = settings.findViewById(R.id.stl_setting_profile_nickname);
        assertEquals("店主_7", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("店主_7", AppPrefs.getNickname(settings));
    }

    @Test
    public void aNicknameClearedAfterARefusedOneIsNotSent() throws Exception {
        AccountStandIn.User user = backend.logIn();
        backend.server.accounts.addUser(null, "x", "taken");
        NicknameActivity nickname = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), NicknameActivity.class));
        EditText edit = (EditText) nickname.findViewById(R.id.change_nickname_edit);
        edit.setText("taken");
        nickname.findViewById(R.id.change_nickname_save).performClick();
        waitFor(() -> shows(nickname.getString(R.string.person_nickname_used)));

        // After the refused save, clearing the field and saving again must be stopped on the
        // device: the empty-name toast shows at once and no waiting dialog opens.
        nickname.findViewById(R.id.change_nickname_delete).performClick();
        nickname.findViewById(R.id.change_nickname_save).performClick();
        assertTrue(shows(nickname.getString(R.string.person_nickname_cant_null)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no save is under way
        // One settle gives any stray request a chance to run; the screen must stay open and the
        // stored nickname unchanged.
        TestBackend.settle();
        assertFalse(nickname.isFinishing());
        assertEquals(user.nickname, AppPrefs.getNickname(nickname));
    }

    @Test
    public void feedbackThatTheServerRefusesLeavesTheScreenUsable() throws Exception {
        FeedBackActivity feedback = TestBackend.open(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("很好用"); // sent without a login
        feedback.findViewById(R.id.btn_submit).performClick();
        // The waiting dialog is up straight after the click, before the backend has answered.
        assertTrue(feedback.isWaitingDialogShowing());
        // Once it closes, the refusal has arrived: the screen stays usable and the backend holds
        // no feedback.
        waitFor(() -> !feedback.isWaitingDialogShowing());
        assertFalse(feedback.isFinishing());
        assertTrue(backend.server.shops.feedbacks().isEmpty());
    }

    @Test
    public void avatarUploadsAndPayPasswordRowFollowsTheWallet() throws Exception {
        AccountStandIn.User user = backend.logIn();
        SettingActivity settings = openSettings();
        SettingItemLayout unset = (SettingItemLayout) settings.findViewById(R.id.stl_setting_profile_change_pay_pwd);
        // The row's tips are filled from the backend's answer, so they are waited on; a new user
        // has no pay password yet.
        waitFor(() -> settings.getString(R.string.change_pwd_noset).equals(unset.getTips()));

        // The avatar click opens the picker, and the chosen file is then handed in directly
        // through onChoosePhoto.
        settings.findViewById(R.id.setting_user_img).performClick();
        // A 40×40 one-colour PNG is written to the cache dir, and its path is passed as the picked
        // photo.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2266aa);
        File file = new File(settings.getCacheDir(), "me.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        settings.onChoosePhoto(file.getPath());
        waitFor(() -> shows("头像上传成功"));
        // The upload ends with the user's avatar set to a URL under the backend's picture/file/
        // path.
        assertTrue(user.avatar.startsWith(backend.server.baseUrl() + "picture/file/"));

        // Setting payPassword on the backend's record gives the user a pay password, and a newly
        // opened settings screen must then show the row's other label.
        user.payPassword = "135790";
        SettingActivity again = openSettings();
        SettingItemLayout payRow = (SettingItemLayout) again.findViewById(R.id.stl_setting_profile_change_pay_pwd);
        waitFor(() -> again.getString(R.string.change_pwd_title1).equals(payRow.getTips()));
        payRow.performClick();
        // With a pay password set, the row opens WebActivity on the backend's security page.
        Intent page = shadowOf(again).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.server.baseUrl() + "security/?from=weiquan#/password", page.getStringExtra("uri"));
    }

    @Test
    public void feedbackChecksItsFieldsAndReachesTheServer() throws Exception {
        AccountStandIn.User user = backend.logIn();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.ctv_feedback).performClick();
        FeedBackActivity feedback = TestBackend.open(shadowOf(settings).getNextStartedActivity());
        EditText text = (EditText) feedback.findViewById(R.id.et_feedback);
        EditText email = (EditText) feedback.findViewById(R.id.et_email);
        View submit = feedback.findViewById(R.id.btn_submit);

        // empty: the field's hint, a prompt to enter the feedback, is the message
        submit.performClick();
        assertTrue(text.getHint().toString().startsWith("请输入"));
        assertTrue(shows(text.getHint().toString()));
        StringBuilder longText = new StringBuilder();
        // 300 characters are set but the field keeps 255, and the stored feedback is later
        // expected to equal the first 255.
        for (int i = 0; i < 300; i++) longText.append('意');
        text.setText(longText);
        assertEquals(255, text.getText().length());
        email.setText("not-an-address");
        // An email that is filled in must be a valid address; when it is not, the toast shows and
        // nothing reaches the backend.
        submit.performClick();
        assertTrue(shows("请输入有效的电子邮箱"));
        assertTrue(backend.server.shops.feedbacks().isEmpty());

        // An empty email is accepted, so the same text now goes through.
        email.setText("");
        submit.performClick();
        // The MessageBoxDialog marks the server's answer; the backend then holds exactly one
        // feedback, with the text and the logged-in user's id.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageBoxDialog);
        List<ShopStandIn.Feedback> received = backend.server.shops.feedbacks();
        assertEquals(1, received.size());
        assertEquals(longText.substring(0, 255), received.get(0).text);
        assertEquals(user.id, received.get(0).userId);
        MessageBoxDialog box = (MessageBoxDialog) ShadowDialog.getLatestDialog();
        assertEquals(feedback.getString(R.string.submit_success), ((TextView) box.findViewById(R.id.message_text)).getText().toString());
        // Tapping the back label on the box finishes the feedback screen.
        tap(box, R.string.back);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void logoutAfterConfirmGoesBackToLogin() throws Exception {
        backend.logIn();
        SettingActivity settings = openSettings();
        // The token is saved before logout so the test can check that the backend drops it.
        String token = AppPrefs.getAccessToken(settings);
        settings.findViewById(R.id.ctv_logout).performClick();
        // The logout click shows the confirmation box straight away, so it is already the latest
        // dialog.
        MessageBoxDialog box = (MessageBoxDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.setting_sure_to_loginout), ((TextView) box.findViewById(R.id.message_text)).getText().toString());
        tap(box, R.string.sure);
        waitFor(settings::isFinishing);
        assertFalse(AppPrefs.isLoggedIn(settings));
        assertNull(AppPrefs.getAccessToken(settings));
        // A null userOf(token) shows that logout reached the backend, and not only AppPrefs.
        assertNull(backend.server.accounts.userOf(token));
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("logout", login.getStringExtra("type"));
        assertTrue(settings.isFinishing());
    }
}
