/*
 * Drives the login, registration, mobile-binding, password-reset and logout screens under
 * Robolectric, with the TestBackend rule answering requests and accounts() exposing what the
 * server holds: issued image codes, sent SMS codes and users by token. Each test opens a screen
 * with TestBackend.open, fills fields with type and presses buttons with click. It then calls
 * waitUntil, which pumps the main looper until the backend's answer shows as a toast, a dialog, a
 * finishing screen or a started intent. Multi-screen flows are chained by hand: each started
 * intent is taken from Robolectric's queue and opened in turn. AppPrefs is checked after each flow
 * for the stored login.
 */
package com.valnorix.circle.profile;

import static com.valnorix.circle.TestBackend.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.TestBackend;
import com.valnorix.circle.activity.ChangePasswordActivity;
import com.valnorix.circle.activity.MainActivity;
import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.dialog.ActionChoiceDialog;
import com.valnorix.circle.profile.activity.BindAccountActivity;
import com.valnorix.circle.profile.activity.LoginActivity;
import com.valnorix.circle.profile.activity.MobileVerifyActivity;
import com.valnorix.circle.profile.activity.SettingActivity;
import com.valnorix.circle.profile.activity.UserLoginActivity;
import com.valnorix.circle.shop.activity.CreateShopActivity;
import com.valnorix.circle.standin.AccountStandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Login, registration and the account screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * JUnit builds a new test object for every test, so each test gets its own TestBackend, and
     * the tests reach its server through backend.server.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Lets the screens' toasts time out. */
    @After
    public void letToastsGo() {
        // Looper time is advanced rather than merely idled, because toast timeouts are delayed
        // messages that only run once the looper's clock passes them.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
    }

    // ------------------------------------------------------------------ screens

    @Test
    public void registerWithPhonePasswordImageAndSmsCodeThenLoggedIn() throws Exception {
        // The test relies on the "registe" type extra to show the registration fields it fills
        // below.
        LoginActivity screen = TestBackend.open(new Intent(app, LoginActivity.class).putExtra("type", "registe"));
        String phone = "13912345678";
        type(screen, R.id.register_phone, phone);
        type(screen, R.id.register_pwd, "abc123");
        // captchaCode reads the image code the backend issued for the current token, so the first
        // press passes the image check and leads on to the SMS step.
        type(screen, R.id.register_captcha_text, captchaCode());
        click(screen, R.id.btn_ok);
        // The SMS code field is shown once the first press is answered, and by then the backend
        // holds the code sent to the phone.
        waitUntil(() -> screen.findViewById(R.id.register_authcode).isShown());
        String code = accounts().smsCode(phone);
        assertNotNull(code);

        // Picks a code that cannot match: if the real code is "000000" it types "111111",
        // otherwise "000000", so this attempt is certain to be refused.
        type(screen, R.id.register_authcode, code.equals("000000") ? "111111" : "000000");
        click(screen, R.id.btn_ok);
        waitUntil(() -> shows("验证码输入有误"));
        assertFalse(AppPrefs.isLoggedIn(app));

        type(screen, R.id.register_authcode, code);
        click(screen, R.id.btn_ok);
        waitUntil(screen::isFinishing);
        // getNextStartedActivity pops from the screen's queue of started intents; a new account
        // without a shop is sent to CreateShopActivity.
        assertEquals(CreateShopActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The access token saved by the app is looked up in the backend, proving the stored login
        // belongs to the user that registration created with the typed phone and password.
        AccountStandIn.User user = accounts().userOf(AppPrefs.getAccessToken(app));
        assertEquals(phone, user.mobile);
        assertEquals("abc123", user.password);
        assertTrue(AppPrefs.isLoggedIn(app));
        assertEquals(user.id, AppPrefs.getUserId(app));
        assertFalse(AppPrefs.isOpenShopStatus(app));
    }

    @Test
    public void logInWrongPasswordThenByShopState() throws Exception {
        AccountStandIn.User user = accounts().addUser("13700000001", "right123", "amy");
        LoginActivity screen = TestBackend.open(new Intent(app, LoginActivity.class));
        type(screen, R.id.login_username, user.mobile);
        type(screen, R.id.login_pwd, "wrong123");
        click(screen, R.id.btn_login);
        // A wrong password must produce the wrong-credentials toast and store no login.
        waitUntil(() -> shows("手机号或密码有误，请重新输入"));
        assertFalse(AppPrefs.isLoggedIn(app));

        // no shop yet: on to shop creation
        type(screen, R.id.login_pwd, "right123");
        click(screen, R.id.btn_login);
        waitUntil(screen::isFinishing);
        assertEquals(CreateShopActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The saved token must map to the very user record that was added, showing that the app
        // stored the server's token.
        assertEquals(user, accounts().userOf(AppPrefs.getAccessToken(app)));
        assertFalse(AppPrefs.isOpenShopStatus(app));

        // an open shop: on to the main screen
        accounts().openShop(user, "amy's");
        // After the shop is opened in the backend, logging in again is expected to start
        // MainActivity from the app-level queue and to store the shop's id and name in AppPrefs.
        backend.logIn(user);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppPrefs.isOpenShopStatus(app));
        assertEquals(user.id, AppPrefs.getUserId(app));
        assertEquals(user.shopId, AppPrefs.getShopId(app));
        assertEquals("amy's", AppPrefs.getShopName(app));
    }

    @Test
    public void mallAccountWithoutMobileBindsOneAfterLogin() throws Exception {
        // A user with a null mobile, whose third argument, mallshop, is typed as the login name on
        // the separate UserLoginActivity.
        AccountStandIn.User user = accounts().addUser(null, "mall123", "mallshop");
        LoginActivity login = TestBackend.open(new Intent(app, LoginActivity.class));
        click(login, R.id.go_login);
        // The go_login click starts UserLoginActivity; its intent is taken from the login screen's
        // queue and opened.
        UserLoginActivity mall = TestBackend.open(shadowOf(login).getNextStartedActivity());
        type(mall, R.id.login_username, "mallshop");
        type(mall, R.id.login_pwd, "mall123");
        click(mall, R.id.btn_login);
        // waitForStart polls because the next screen is started only after the backend answers the
        // login.
        Intent next = waitForStart(mall);
        assertEquals(BindAccountActivity.class.getName(), next.getComponent().getClassName());

        BindAccountActivity bind = TestBackend.open(next);
        type(bind, R.id.mlspay_phonebind_edit_phonenum, "13600000001");
        click(bind, R.id.mlspay_phonebind_btn_captcha);
        // The wait is on the backend's record, since sending the code is the only visible effect
        // of the captcha button.
        waitUntil(() -> accounts().smsCode("13600000001") != null);
        type(bind, R.id.mlspay_phonebind_edit_captcha, accounts().smsCode("13600000001"));
        click(bind, R.id.mlspay_phone_bind_btn_submit);
        waitUntil(bind::isFinishing);
        assertEquals(CreateShopActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        // Binding updates the backend's user record, so its mobile now holds the bound number; the
        // login and mall screens opened earlier must also be finishing.
        assertEquals("13600000001", user.mobile);
        assertTrue(login.isFinishing());
        assertTrue(mall.isFinishing());
        assertTrue(AppPrefs.isLoggedIn(app));
    }

    @Test
    public void accountWithoutPasswordVerifiesMobileAndSetsOneThatLogsIn() throws Exception {
        // The user has a mobile but a null password, so any typed password leads to the
        // set-password prompt rather than to a wrong-password toast.
        AccountStandIn.User user = accounts().addUser("13500000001", null, "nopass");
        LoginActivity login = TestBackend.open(new Intent(app, LoginActivity.class));
        type(login, R.id.login_username, user.mobile);
        type(login, R.id.login_pwd, "guess123");
        click(login, R.id.btn_login);
        // prompt() returns the showing ActionChoiceDialog, so this waits until the backend's
        // answer has become that dialog.
        waitUntil(() -> prompt() != null);
        assertEquals("您还没有设置登录密码，请先设置", ((TextView) prompt().findViewById(R.id.promote_comment)).getText().toString());
        prompt().findViewById(R.id.sure_button).performClick();
        Intent verifyIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(MobileVerifyActivity.class.getName(), verifyIntent.getComponent().getClassName());

        MobileVerifyActivity verify = TestBackend.open(verifyIntent);
        // The verify screen is expected to show the account's mobile, carried over from the login
        // screen.
        assertEquals(user.mobile, text(verify, R.id.mobileverify_mobile));
        click(verify, R.id.mobileverify_getcaptcha);
        waitUntil(() -> accounts().smsCode(user.mobile) != null);
        type(verify, R.id.mobileverify_captcha, accounts().smsCode(user.mobile));
        click(verify, R.id.mobileverify_submit);
        waitUntil(verify::isFinishing);

        // Verification hands over to ChangePasswordActivity with the current-password field
        // hidden, because this account has no password to give.
        ChangePasswordActivity reset = TestBackend.open(shadowOf(verify).getNextStartedActivity());
        assertFalse(reset.findViewById(R.id.change_pwd_current).isShown());
        type(reset, R.id.change_pwd_new, "fresh123");
        type(reset, R.id.change_pwd_confirm, "fresh123");
        click(reset, R.id.change_pwd_submit);
        // Both waits are needed: the first sees the backend store the new password, and the second
        // sees the screen's submit view leave the layout.
        waitUntil(() -> "fresh123".equals(user.password));
        waitUntil(() -> reset.findViewById(R.id.change_pwd_submit) == null);

        // A fresh login through the backend with the new password must give a token that maps to
        // the same user.
        backend.logIn(user);
        assertEquals(user, accounts().userOf(AppPrefs.getAccessToken(app)));
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        // The no-argument logIn returns an already logged-in user, whose current password is kept
        // in old for the checks below.
        AccountStandIn.User user = backend.logIn();
        String old = user.password;
        SettingActivity settings = TestBackend.open(new Intent(app, SettingActivity.class));
        click(settings, R.id.stl_setting_profile_change_login_pwd);
        ChangePasswordActivity change = TestBackend.open(shadowOf(settings).getNextStartedActivity());
        // Opened from settings, the current-password field is shown, unlike on the reset path.
        assertTrue(change.findViewById(R.id.change_pwd_current).isShown());
        type(change, R.id.change_pwd_current, "notmine1");
        type(change, R.id.change_pwd_new, "newpass1");
        type(change, R.id.change_pwd_confirm, "newpass1");
        click(change, R.id.change_pwd_submit);
        // A wrong current password must leave the backend's password unchanged.
        waitUntil(() -> shows("原密码输入有误"));
        assertEquals(old, user.password);

        // Only the current field is retyped; the new and confirm fields still hold newpass1.
        type(change, R.id.change_pwd_current, old);
        click(change, R.id.change_pwd_submit);
        waitUntil(change::isFinishing);
        assertEquals("newpass1", user.password);
    }

    @Test
    public void logOutFromSettingsClearsTheLoginAndOpensLogin() throws Exception {
        AccountStandIn.User user = backend.logIn();
        // The token is kept so the test can check afterwards that the backend no longer maps it to
        // a user.
        String token = AppPrefs.getAccessToken(app);
        SettingActivity settings = TestBackend.open(new Intent(app, SettingActivity.class));
        click(settings, R.id.ctv_logout);
        // Logout asks for confirmation first; the dialog's button is found by the text of the
        // app's sure string.
        clickText(ShadowDialog.getLatestDialog(), app.getString(R.string.sure));
        waitUntil(settings::isFinishing);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is started with type "logout", and AppPrefs must no longer hold a user
        // id or a token.
        assertEquals("logout", next.getStringExtra("type"));
        assertFalse(AppPrefs.isLoggedIn(app));
        assertNull(AppPrefs.getUserId(app));
        assertNull(AppPrefs.getAccessToken(app));
        assertNull(accounts().userOf(token));
        assertNotNull(user);
    }

    @Test
    public void smsWithTheCodeFillsTheVerifyScreen() throws Exception {
        AccountStandIn.User user = accounts().addUser("13500000002", "pass1234", "sms");
        // Opened directly with the mobile extra, without going through the login flow.
        MobileVerifyActivity verify = TestBackend.open(new Intent(app, MobileVerifyActivity.class).putExtra("mobile", user.mobile));
        click(verify, R.id.mobileverify_getcaptcha);
        waitUntil(() -> accounts().smsCode(user.mobile) != null);
        String code = accounts().smsCode(user.mobile);
        // sms() builds the platform's incoming-SMS broadcast; the screen is expected to pick the
        // code out of the text and fill the captcha field with it.
        app.sendBroadcast(sms("【示例商城】您的验证码是" + code + "，请勿告诉他人"));
        // Idling the looper delivers the broadcast to the registered receivers before the field is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(code, text(verify, R.id.mobileverify_captcha));
    }

    @Test
    public void smsWithAValidityTimeFillsOnlyTheCode() throws Exception {
        MobileVerifyActivity verify = TestBackend.open(new Intent(app, MobileVerifyActivity.class).putExtra("mobile", "13500000003"));
        // The text holds two numbers, the code and a validity time in minutes, and only 4821 may
        // land in the field.
        app.sendBroadcast(sms("【示例商城】您的验证码是4821，5分钟内有效"));
        ShadowLooper.idleMainLooper();
        assertEquals("4821", text(verify, R.id.mobileverify_captcha));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void registerRefusesShortPasswordWrongImageCodeAndATakenMobileWhichOffersLogin() throws Exception {
        LoginActivity screen = TestBackend.open(new Intent(app, LoginActivity.class).putExtra("type", "registe"));
        ImageView captcha = screen.findViewById(R.id.register_captcha_pic);
        // The image captcha loads asynchronously, so the test waits until the ImageView holds a
        // bitmap and then expects it to be 48 pixels wide.
        waitUntil(() -> captcha.getDrawable() instanceof BitmapDrawable);
        assertEquals(48, ((BitmapDrawable) captcha.getDrawable()).getBitmap().getWidth());

        type(screen, R.id.register_phone, "13912340001");
        // A five-character password is sent together with a wrong image code, and the
        // password-length toast is expected, so length is checked before the image code.
        type(screen, R.id.register_pwd, "12345");
        // The same trick as for the SMS code: type "1111" if the captcha is "0000", otherwise
        // "0000".
        type(screen, R.id.register_captcha_text, "0000".equals(captchaCode()) ? "1111" : "0000");
        click(screen, R.id.btn_ok);
        waitUntil(() -> shows(app.getString(R.string.register_password_short)));

        type(screen, R.id.register_pwd, "abc123");
        click(screen, R.id.btn_ok);
        waitUntil(() -> shows("图形验证码输入有误"));
        // A refused image code sends no SMS, and the first step's phone field stays shown.
        assertNull(accounts().smsCode("13912340001"));
        assertTrue(screen.findViewById(R.id.register_phone).isShown());

        // An existing account with this number makes the registration attempt hit a taken mobile.
        accounts().addUser("13912340000", "taken123", "taken");
        type(screen, R.id.register_phone, "13912340000");
        type(screen, R.id.register_captcha_text, captchaCode());
        click(screen, R.id.btn_ok);
        // Waits for a showing dialog that contains the go-to-login text, which is offered when the
        // mobile is taken.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.register_onekey_register_fail_login)) != null);
        clickText(ShadowDialog.getLatestDialog(), app.getString(R.string.register_onekey_register_fail_login));
        ShadowLooper.idleMainLooper();
        // Choosing login moves the ViewPager to page 0, the login form, with the taken phone
        // copied into its username field.
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("13912340000", text(screen, R.id.login_username));
    }

    @Test
    public void leavingTheBindScreenUnboundEndsTheLogin() throws Exception {
        backend.logIn();
        // Built with "openstatus" set to "1" and brought up by setup(), then left with back while
        // the user is still unbound.
        ActivityController<BindAccountActivity> bind = Robolectric.buildActivity(BindAccountActivity.class,
                new Intent(app, BindAccountActivity.class).putExtra("openstatus", "1")).setup();
        bind.get().onBackPressed();
        // The rest of the lifecycle is driven by hand so the teardown callbacks run before the
        // login state is checked.
        bind.pause().stop().destroy();
        assertFalse(AppPrefs.isLoggedIn(app));
        assertNull(AppPrefs.getUserId(app));
    }

    /** The page a risk-check notice opens (ResponseInterceptor): leaving it with back logs out to the login screen. */
    @Test
    public void leavingTheRiskCheckPageWithBackLogsOutToLogin() throws Exception {
        backend.logIn();
        // The page gets a risk/check URL on the backend's base URL, and the "fengkong" flag set to
        // true.
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class)
                .putExtra("uri", backend.server.baseUrl() + "risk/check").putExtra("fengkong", true)).setup();
        page.get().onBackPressed();
        page.pause().stop().destroy();
        assertFalse(AppPrefs.isLoggedIn(app));
        assertNull(AppPrefs.getAccessToken(app));
        Intent next = shadowOf(app).getNextStartedActivity(); // the latest
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    private String captchaCode() {
        // The backend keys issued image codes by the access token the app holds at the time.
        return accounts().captchaCode(AppPrefs.getAccessToken(app));
    }

    private AccountStandIn accounts() {
        return backend.server.accounts;
    }

    /**
     * setText replaces the whole field in one step, and the view under the id must be a TextView
     * or the cast fails.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void click(Activity screen, int id) {
        // performClick returns false when the view has no click listener, so this assert catches a
        // button the screen never wired up.
        assertTrue(screen.findViewById(id).performClick());
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked before any idling, so one that already holds returns at once;
        // exceptions thrown by the condition propagate to the test.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < deadline);
            // Each pass advances the looper by 20 ms so posted and delayed work runs, then sleeps
            // 10 ms of real time so background threads can answer.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** The next screen the activity starts, waiting for it. */
    private static Intent waitForStart(Activity screen) throws Exception {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so it must be kept when it is
        // found; the one-element array lets the lambda, which can only capture effectively final
        // locals, store it.
        waitUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The set-password prompt on screen, or null. */
    private static Dialog prompt() {
        // Among all dialogs shown so far, the first ActionChoiceDialog that is still showing is
        // returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ActionChoiceDialog && dialog.isShowing()) return dialog;
        }
        return null;
    }

    /** Clicks the view of the dialog that shows the text. */
    private static void clickText(Dialog dialog, String text) {
        // The search covers the dialog's whole decor view, and the assert names the missing text
        // when nothing matches.
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
    }

    private static View find(View view, String text) {
        // Depth-first search: the view itself is tested first, then each child in order, and the
        // first match wins; contentEquals compares any CharSequence, so styled text also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** An incoming SMS (GSM SMS-DELIVER, UCS-2 text) as the platform broadcasts it. */
    private static Intent sms(String body) {
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC address
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(8); // sender 10690000: 8 digits, unknown type, swapped BCD
        pdu.write(0x81);
        pdu.write(new byte[]{0x01, (byte) 0x96, 0x00, 0x00}, 0, 4);
        pdu.write(0x00); // protocol id
        pdu.write(0x08); // UCS-2
        pdu.write(new byte[]{0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7); // time stamp
        // For UCS-2 the length field counts bytes, not characters, so a body of 20 characters
        // gives 40; a single PDU holds at most 140 bytes, which is 70 such characters.
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The platform's SMS_RECEIVED broadcast carries its PDUs as an Object[] of byte arrays
        // under "pdus".
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        return intent;
    }
}
