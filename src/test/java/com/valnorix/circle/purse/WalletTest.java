/*
 * Drives the wallet screens end to end against the test backend: a logged-in user with a shop
 * reaches the wallet home from the shop home's grid, and each test seeds the server-side wallet,
 * then clicks through the screens and checks both the UI text and the server's state afterwards.
 * The helpers build on one another: openWithdraw goes through openWallet, and typePassword and
 * clickDialogButton work the latest dialog, then settle so the next screen can be read. Because
 * started activities are queued on Robolectric shadows, each step pulls its next intent before the
 * next click.
 */
package com.valnorix.circle.purse;

import static com.valnorix.circle.TestBackend.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.TextView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.TestBackend;
import com.valnorix.circle.activity.HomeActivity;
import com.valnorix.circle.purse.activity.AutonymStatusActivity;
import com.valnorix.circle.purse.activity.MLSPayBankListActivity;
import com.valnorix.circle.purse.activity.MLSPayFastPayActivity;
import com.valnorix.circle.purse.activity.MLSPayVerifyBankActivity;
import com.valnorix.circle.purse.activity.MLSPayVerifyWithdrawActivity;
import com.valnorix.circle.purse.activity.MLSPayWithdrawActivity;
import com.valnorix.circle.purse.activity.MLSPayWithdrawResultActivity;
import com.valnorix.circle.purse.activity.MyBankListActivity;
import com.valnorix.circle.purse.activity.ProfilePurseActivity;
import com.valnorix.circle.purse.crypto.ApiSigner;
import com.valnorix.circle.purse.dialog.PayPasswordDialog;
import com.valnorix.circle.standin.AccountStandIn;
import com.valnorix.circle.standin.WalletStandIn;

import com.valnorix.circle.util.UrlRouter;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wallet: its home, withdrawals, bank cards and the real-name state, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * A fresh backend per test, so wallet, cards, orders and SMS codes never leak from one test
     * into the next.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    private Application app;
    private AccountStandIn.User user;
    private WalletStandIn.Wallet wallet;

    /** A logged-in user with a shop; the app signs and encrypts for the stand-in's own key. */
    @Before
    public void setUp() throws Exception {
        // Helpers use this Application to build intents and read strings, and one row click is
        // asserted as a start from it.
        app = RuntimeEnvironment.getApplication();
        // the router drops a link repeated within a second; the clock starts anew with each test
        UrlRouter.lastUrl = null;
        user = backend.logIn();
        // Without the server's public key in the app settings, the app's signed and encrypted
        // wallet calls could not be read by backend.server.wallet.
        AppPrefs.putSetting(app, ApiSigner.SETTING_SERVER_KEY, backend.server.wallet.publicKey());
        // The server-side wallet of this user; tests change it directly and later read the
        // balance, withdrawals and cards back from it.
        wallet = backend.server.wallet.walletOf(user);
    }

    /** Opens the wallet from the shop home's wallet entry (a grid item linking UrlRouter's purse action). */
    private ProfilePurseActivity openWallet() throws Exception {
        // The home page only shows a wallet entry if the shop's home items include one, so it is
        // added before the home screen loads.
        backend.server.shops.addHomeItem(1, "我的钱包", 1, "", "valnorix://purse.valnorix/");
        HomeActivity home = TestBackend.open(new Intent(app, HomeActivity.class));
        GridView grid = (GridView) home.findViewById(R.id.home_grid);
        // The grid is filled only after the home items arrive, so the loop settles up to 20 times
        // and stops as soon as the first child exists.
        for (int i = 0; i < 20 && grid.getChildCount() == 0; i++) {
            TestBackend.settle();
        }
        // getNextStartedActivity removes the intent it returns, so this loop empties the queue and
        // the next read sees only the intent from the grid click.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the screens logging in started before
        }
        // Position 0 is the wallet entry, the only home item added above.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfilePurseActivity.class.getName(), intent.getComponent().getClassName());
        return TestBackend.open(intent);
    }

    /**
     * Returns the text shown by a TextView; throws ClassCastException if the id belongs to another
     * kind of view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void walletHomeShowsBalancesAndTheShopsFigures() throws Exception {
        // Worked figures: available 120.50 plus frozen 30.00 gives the 150.50 total checked below.
        wallet.setBalance("120.50", "30.00");
        backend.server.wallet.addOrder(user, "25.00", System.currentTimeMillis());
        // Only the 25.00 order falls on today, so today shows 1 order and 25.00, while the totals
        // count both: 2 orders and 25.00 + 10.50 = 35.50.
        backend.server.wallet.addOrder(user, "10.50", System.currentTimeMillis() - 3L * 24 * 3600 * 1000);

        ProfilePurseActivity purse = openWallet();

        assertEquals("￥120.50", text(purse, R.id.usable_account));
        assertEquals("￥30.00", text(purse, R.id.freeze_account));
        assertEquals("￥150.50", text(purse, R.id.tv_over));
        assertEquals("1", text(purse, R.id.today_order));
        assertEquals("25.00", text(purse, R.id.today_income));
        assertEquals("2", text(purse, R.id.total_order));
        assertEquals("35.50", text(purse, R.id.total_income));
        // no card to pay the shop's income out to yet
        assertTrue(purse.findViewById(R.id.prompt_bottom_layout).isShown());
    }

    /** Types a pay password on the keypad dialog that is showing. */
    private static void typePassword(String password) throws Exception {
        // The keypad is whatever dialog opened last; the check fails if it is another dialog or
        // already closed.
        Dialog keypad = ShadowDialog.getLatestDialog();
        assertTrue(keypad instanceof PayPasswordDialog && keypad.isShowing());
        for (char digit : password.toCharArray()) {
            // Each digit's key is looked up by its resource name, for example digit 3 gives
            // password_keyboard_btn3 in the app's package.
            int id = keypad.getContext().getResources().getIdentifier("password_keyboard_btn" + digit, "id", "com.valnorix.circle");
            keypad.findViewById(id).performClick();
        }
        // Settling after the last digit lets the dialog's password check finish before the caller
        // reads the next screen.
        TestBackend.settle();
    }

    /** A verified user with a pay password, a debit card and 100.00 to withdraw. */
    private void seedWithdrawableWallet() {
        user.payPassword = "135790";
        // verifyRealName is chained on the wallet setBalance returns; the real name it stores is
        // the one the withdraw screen later receives.
        wallet.setBalance("100.00", "0.00").verifyRealName("张三", "330102199001011234");
        // The one card bound here is the only row the card lists show until a test adds another.
        backend.server.wallet.bindCard(user, "6222020200112345679", "13900001111");
    }

    /** From the wallet home's withdraw button to the amount screen. */
    private MLSPayWithdrawActivity openWithdraw() throws Exception {
        ProfilePurseActivity purse = openWallet();
        // The real name is verified in the seeded wallet, so the button opens the amount screen
        // rather than the verify prompt.
        purse.findViewById(R.id.bt_extract_money).performClick();
        TestBackend.settle();
        Intent next = shadowOf(purse).getNextStartedActivity();
        assertEquals(MLSPayWithdrawActivity.class.getName(), next.getComponent().getClassName());
        // The amount screen gets the verified real name as its "name" extra.
        assertEquals("张三", next.getStringExtra("name"));
        return TestBackend.open(next);
    }

    @Test
    public void withdrawalGoesToTheChosenCardAndTheBalanceDrops() throws Exception {
        seedWithdrawableWallet();
        MLSPayWithdrawActivity withdraw = openWithdraw();
        assertEquals("100.00", text(withdraw, R.id.withdraw_balance));

        ((EditText) withdraw.findViewById(R.id.import_withdraw_money)).setText("30.5");
        withdraw.findViewById(R.id.tv_next).performClick();
        TestBackend.settle();
        // The keypad opens only after tv_next is clicked and the amount checked; the right
        // password starts the card list.
        typePassword("135790");
        Intent next = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(MLSPayBankListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("30.50", next.getStringExtra("withdrawBalance"));

        // the user's debit cards; a tap picks one
        MLSPayBankListActivity cards = TestBackend.open(next);
        ListView list = (ListView) cards.findViewById(R.id.bankListView);
        // The list has a header or footer, so its adapter is a HeaderViewListAdapter; the wrapped
        // adapter counts only the card rows.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(1, rows.getCount());
        View row = rows.getView(0, null, list);
        assertEquals("工商银行 (5679)", ((TextView) row.findViewById(R.id.bank_name)).getText().toString());
        // The row's click starts the confirm screen through the application context, which is why
        // the next intent comes from shadowOf(app).
        row.performClick();
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(MLSPayVerifyWithdrawActivity.class.getName(), next.getComponent().getClassName());

        MLSPayVerifyWithdrawActivity confirm = TestBackend.open(next);
        assertEquals("30.50", text(confirm, R.id.withdraw_balance));
        // The card number is masked to its first four and last four digits, with three groups of
        // stars between them.
        assertEquals("6222 **** **** 5679", text(confirm, R.id.withdraw_card_number));
        confirm.findViewById(R.id.tv_next).performClick();
        TestBackend.settle();
        next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(MLSPayWithdrawResultActivity.class.getName(), next.getComponent().getClassName());

        MLSPayWithdrawResultActivity receipt = TestBackend.open(next);
        assertEquals("30.50", text(receipt, R.id.withdraw_money));
        // The receipt shows the order number of the server's first withdrawal, so the withdrawal
        // was recorded by the time it opens.
        assertEquals(wallet.withdrawals.get(0).number, text(receipt, R.id.withdraw_order_number));
        // 100.00 minus 30.50 leaves 69.50; the balance drops only once the confirm screen has been
        // submitted.
        assertEquals("69.50", wallet.balance.toPlainString());

        // next: back to the wallet, with its shop
        receipt.findViewById(R.id.tv_next).performClick();
        next = shadowOf(receipt).getNextStartedActivity();
        assertEquals(ProfilePurseActivity.class.getName(), next.getComponent().getClassName());
        // Going back rebuilds the wallet home for the user's own shop through the shop_id extra.
        assertEquals(user.shopId, next.getStringExtra("shop_id"));
    }

    /** Clicks the button of the message box that is showing by its text. */
    private static void clickDialogButton(String label) throws Exception {
        // Works only on the dialog opened last, and fails if it is already closed.
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        // The buttons are looked up by text in btn_container, which holds the box's buttons as its
        // children.
        ViewGroup buttons = (ViewGroup) box.findViewById(R.id.btn_container);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            TextView button = (TextView) buttons.getChildAt(i);
            if (label.equals(button.getText().toString())) {
                button.performClick();
                TestBackend.settle();
                return;
            }
        }
        // Reached only when no button in the box has the given text.
        throw new AssertionError("no button " + label);
    }

    /**
     * Each row renders as the bank kind and the masked number joined by one space, as in the
     * expected lists below.
     */
    private static List<String> cardRows(MyBankListActivity cards) {
        ListView list = (ListView) cards.findViewById(R.id.listview);
        List<String> rows = new ArrayList<String>();
        // Rows are built anew from the adapter, so the result shows the list after the latest
        // refresh.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_bank_kind)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_bank_num)).getText());
        }
        return rows;
    }

    @Test
    public void bankCardsAreListedAddedWithAnSmsCodeAndUnbound() throws Exception {
        seedWithdrawableWallet();
        ProfilePurseActivity purse = openWallet();
        purse.findViewById(R.id.bankcard_icon).performClick();
        MyBankListActivity cards = TestBackend.open(shadowOf(purse).getNextStartedActivity());
        // One seeded card gives one row: bank kind, then the first and last four digits.
        assertEquals(Arrays.asList("工商银行 6222 **** **** 5679"), cardRows(cards));

        // add: the card number is checked, the pay password asked, then the bank's form and its SMS code
        cards.findViewById(R.id.btn_add).performClick();
        MLSPayVerifyBankActivity verify = TestBackend.open(shadowOf(cards).getNextStartedActivity());
        // The verify screen fills in the verified real name itself, so the user only types the
        // card number.
        assertEquals("张三", text(verify, R.id.verify_bank_username_text));
        ((EditText) verify.findViewById(R.id.et_recharge_money)).setText("6217000000123456786");
        verify.findViewById(R.id.verify_tv_next).performClick();
        TestBackend.settle();
        typePassword("135790");
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(MLSPayFastPayActivity.class.getName(), next.getComponent().getClassName());

        MLSPayFastPayActivity form = TestBackend.open(next);
        // The form names the bank and card type the app gets for the number typed; the name is
        // filled from the verified real name.
        assertEquals("建设银行-储蓄卡", text(form, R.id.order_fastpay_bankname));
        assertEquals("张三", text(form, R.id.order_fastpay_bankusername_text));
        ((EditText) form.findViewById(R.id.order_fastpay_phone_input)).setText("13700002222");
        form.findViewById(R.id.order_fastpay_captcha_btn).performClick();
        TestBackend.settle();
        // After sending the SMS code the captcha button stays disabled, so the code cannot be
        // asked for again right away.
        assertFalse(form.findViewById(R.id.order_fastpay_captcha_btn).isEnabled());
        ((EditText) form.findViewById(R.id.order_fastpay_verifycode_input)).setText(backend.server.wallet.smsCode("13700002222"));
        form.findViewById(R.id.order_fastpay_confirm_btn).performClick();
        TestBackend.settle();
        assertTrue(form.isFinishing());
        // Closing the form refreshes the card list still open beneath it, with the new card after
        // the first.
        assertEquals(Arrays.asList("工商银行 6222 **** **** 5679", "建设银行 6217 **** **** 6786"), cardRows(cards));

        // unbind: the sheet, then the confirm
        ListView list = (ListView) cards.findViewById(R.id.listview);
        // An item click opens the sheet with the unbind option; a second dialog then asks for
        // confirmation.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_unbundiling).performClick();
        clickDialogButton(app.getString(R.string.person_bank_unbundling_sure));
        assertEquals(Arrays.asList("建设银行 6217 **** **** 6786"), cardRows(cards));
        // Checks the server side too: only the card added in this test is still bound.
        assertEquals(1, wallet.cards.size());
        assertEquals("6217000000123456786", wallet.cards.get(0).number);
    }

    @Test
    public void realNameIsVerifiedWithACardAndItsStatusShowsTheName() throws Exception {
        user.payPassword = "135790";
        // No real name is verified here, unlike the seeded wallet, so withdrawing has to go
        // through verification first.
        wallet.setBalance("10.00", "0.00");
        ProfilePurseActivity purse = openWallet();

        // withdrawing needs a verified real name: the prompt leads to the card check
        purse.findViewById(R.id.bt_extract_money).performClick();
        // Without a verified real name the withdraw button opens a message box instead of the
        // amount screen; its button leads to the card check.
        clickDialogButton("立即认证");
        MLSPayVerifyBankActivity verify = TestBackend.open(shadowOf(purse).getNextStartedActivity());
        ((EditText) verify.findViewById(R.id.et_recharge_money)).setText("6222020200112345679");
        verify.findViewById(R.id.verify_tv_next).performClick();
        TestBackend.settle();
        typePassword("135790");

        // Since nothing is verified yet, the form asks for the name, ID number and phone rather
        // than filling them in.
        MLSPayFastPayActivity form = TestBackend.open(shadowOf(verify).getNextStartedActivity());
        ((EditText) form.findViewById(R.id.order_fastpay_bankusername_input)).setText("李四");
        ((EditText) form.findViewById(R.id.order_fastpay_bankuserid_input)).setText("110101198502023456");
        ((EditText) form.findViewById(R.id.order_fastpay_phone_input)).setText("13600003333");
        form.findViewById(R.id.order_fastpay_captcha_btn).performClick();
        TestBackend.settle();
        ((EditText) form.findViewById(R.id.order_fastpay_verifycode_input)).setText(backend.server.wallet.smsCode("13600003333"));
        form.findViewById(R.id.order_fastpay_confirm_btn).performClick();
        TestBackend.settle();

        Intent next = shadowOf(form).getNextStartedActivity();
        // A successful first binding leads to the real-name status screen rather than back to the
        // card list.
        assertEquals(AutonymStatusActivity.class.getName(), next.getComponent().getClassName());
        AutonymStatusActivity status = TestBackend.open(next);
        assertEquals("李四", text(status, R.id.autonym_status_realname_txt));
        // The ID number is masked down to its first four and last four digits, with ten stars
        // between them for the eighteen digits.
        assertEquals("1101**********3456", text(status, R.id.autonym_status_id_txt));
        // The server now holds the name typed in the form as the wallet's real name.
        assertEquals("李四", wallet.realName);

        // the wallet heard of it: withdrawing now opens the amount screen
        purse.findViewById(R.id.bt_extract_money).performClick();
        TestBackend.settle();
        assertEquals(MLSPayWithdrawActivity.class.getName(), shadowOf(purse).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawAmountKeepsTwoDecimalsAndTooMuchOrAWrongPasswordIsRefused() throws Exception {
        seedWithdrawableWallet();
        MLSPayWithdrawActivity withdraw = openWithdraw();
        EditText amount = (EditText) withdraw.findViewById(R.id.import_withdraw_money);
        amount.setText("12.345");
        // The third decimal is dropped as it is typed rather than rounded: 12.345 becomes 12.34,
        // not 12.35.
        assertEquals("12.34", amount.getText().toString());

        // 100.01 is one cent over the 100.00 balance.
        amount.setText("100.01");
        withdraw.findViewById(R.id.tv_next).performClick();
        // The refusal toast arrives after a server round trip, so the test settles up to ten times
        // until it shows.
        for (int i = 0; i < 10 && !shows("提现金额超过可提现余额"); i++) TestBackend.settle();
        assertTrue(shows("提现金额超过可提现余额"));
        // A refused amount never opens the password keypad.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayPasswordDialog);

        amount.setText("100");
        withdraw.findViewById(R.id.tv_next).performClick();
        TestBackend.settle();
        // A wrong password starts no screen; a message box offers to type it again.
        typePassword("111111");
        assertEquals(null, shadowOf(withdraw).getNextStartedActivity());
        // The retry button is found by the text of that string resource and opens the keypad once
        // more.
        clickDialogButton(app.getString(R.string.order_fastpay_password_input));
        typePassword("135790");
        // Withdrawing the whole balance is allowed: "100" equals the available 100.00 and goes on
        // padded to two decimals.
        assertEquals("100.00", shadowOf(withdraw).getNextStartedActivity().getStringExtra("withdrawBalance"));
        // The balance stays 100.00 because no withdrawal is submitted until the confirm screen.
        assertEquals("100.00", wallet.balance.toPlainString());
    }
}
