/*
 * Drives the delivery-address form, MyAddressActivity, the way a web page inside WebActivity uses
 * it. The page's WebViewClient intercepts an app link naming add_address or update_address, and
 * WebActivity opens the form for a result. The test fills in the form, picks an area and a street
 * from dialogs, and submits. The form's result is then fed back to WebActivity, which calls a
 * JavaScript callback on the page, and the JSON the page got is compared with the addresses the
 * backend stored. setUp seeds the area trees, logs in and opens the page. Any step that sends a
 * request is followed by TestBackend.settle so the answer arrives before the asserts.
 */
package com.valnorix.circle.address;

import static com.valnorix.circle.TestBackend.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.TestBackend;
import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.address.activity.MyAddressActivity;
import com.valnorix.circle.address.area.AreaSelectDialog;
import com.valnorix.circle.standin.AccountStandIn;
import com.valnorix.circle.standin.AddressStandIn;

import com.valnorix.circle.util.UrlRouter;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.List;

/** Delivery addresses: a web page adds and edits them through the address form, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private Application app;
    private AccountStandIn.User user;
    private WebActivity web;
    private android.webkit.WebView page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the router drops a link repeated within a second; the clock starts anew with each test
        UrlRouter.lastUrl = null;
        user = backend.logIn();
        AddressStandIn areas = backend.server.addresses;
        // The order of these calls sets the spinner positions used below: 浙江省 is province 0 and
        // 江苏省 is province 1, so pickArea(1, 0, 0) gives 江苏省 南京市 玄武区. Each call lists a province, a
        // city and a district, then that district's streets; 上城区 gets none.
        areas.addArea("浙江省", "杭州市", "西湖区", "文新街道", "翠苑街道");
        areas.addArea("浙江省", "杭州市", "上城区");
        areas.addArea("江苏省", "南京市", "玄武区", "玄武门街道");
        web = TestBackend.open(new Intent(app, WebActivity.class).putExtra("uri", backend.server.baseUrl() + "order/confirm"));
        // The WebView itself is the first child of the container with the webview id, not the view
        // carrying that id.
        page = (android.webkit.WebView) ((ViewGroup) web.findViewById(R.id.webview)).getChildAt(0);
    }

    /** The page follows one of the app's links (router action with json_params); returns the form it opened. */
    private MyAddressActivity follow(String action, String jsonParams, int requestCode) throws Exception {
        // The JSON is URL-encoded into the json_params query; for example {"r":"cart"} becomes
        // %7B%22r%22%3A%22cart%22%7D.
        String link = "valnorix://" + action + ".valnorix/?json_params=" + URLEncoder.encode(jsonParams, "UTF-8");
        // A true return means the client handled the link itself instead of letting the WebView
        // load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        // The form must be started for a result on WebActivity so its answer comes back to the
        // page; the tests expect 1010 when adding and 1011 when editing.
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(MyAddressActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return TestBackend.open(started.intent);
    }

    /** Hands the form's result back to the page and returns the address object the page's script got. */
    private JSONObject resultOnPage(MyAddressActivity form, int requestCode, String callback) throws Exception {
        // The form finishes itself after a save and also after the back button, and both paths
        // return result code 200, as the tests below check.
        assertTrue(form.isFinishing());
        ShadowActivity result = shadowOf(form);
        assertEquals(200, result.getResultCode());
        // Robolectric finds the request code by matching this intent against the ones started for
        // a result, so a plain intent naming the form is enough here.
        shadowOf(web).receiveResult(new Intent(app, MyAddressActivity.class), result.getResultCode(), result.getResultIntent());
        // WebActivity answers by loading a javascript: URL, so the last URL loaded carries the
        // callback call.
        String script = shadowOf(page).getLastLoadedUrl();
        String call = "window.MLS." + callback + "(";
        assertTrue(script, script.startsWith("javascript:") && script.contains(call));
        // a JavaScript object literal; its trailing comma is valid there
        String literal = script.substring(script.lastIndexOf(call) + call.length(), script.lastIndexOf("); }"));
        return (JSONObject) JSONValue.parse(literal.replace(",}", "}"));
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(MyAddressActivity form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    /** Picks a province, city and district in the area dialog that is showing and confirms. */
    private static void pickArea(int province, int city, int district) throws Exception {
        // The area dialog must be the newest dialog and already showing. Callers settle after
        // opening the area row, so its province list has loaded before positions are set.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AreaSelectDialog && dialog.isShowing());
        int[] spinners = {R.id.province_spinnner, R.id.city_spinnner, R.id.country_spinnner};
        int[] positions = {province, city, district};
        for (int i = 0; i < 3; i++) {
            ((Spinner) dialog.findViewById(spinners[i])).setSelection(positions[i]);
            // Picking one level loads the entries of the next level, so the looper settles before
            // the next spinner's position is set.
            TestBackend.settle();
        }
        // The settle after confirming lets the form show the chosen area and fetch any streets
        // before the caller checks the street row.
        dialog.findViewById(R.id.sure_button).performClick();
        TestBackend.settle();
    }

    /** Picks a street from the street list the form's street row opens. */
    private static void pickStreet(MyAddressActivity form, int position) throws Exception {
        // The street row is clickable only once a district with streets is picked. Under 西湖区, for
        // example, position 1 is 翠苑街道.
        form.findViewById(R.id.ll_street_area).performClick();
        Dialog streets = ShadowDialog.getLatestDialog();
        ListView list = (ListView) streets.findViewById(R.id.street_listview);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        TestBackend.settle();
    }

    @Test
    public void pageAddsAnAddressPickedInTheAreaDialogAndGetsItBackAsJson() throws Exception {
        MyAddressActivity form = follow("add_address", "{\"r\":\"cart\"}", 1010);
        // No address is saved yet, so the form notes that this one becomes the default; it comes
        // back below with is_default 1.
        assertEquals("当前地址已自动设置为默认地址", text(form.getWindow().getDecorView(), R.id.default_address_text));

        type(form, R.id.name, "王小五");
        type(form, R.id.phone, "13512345678");
        form.findViewById(R.id.textview_address_area).performClick();
        TestBackend.settle();
        pickArea(1, 0, 0);
        assertEquals("江苏省 南京市 玄武区", text(form.getWindow().getDecorView(), R.id.textview_address_area));
        // 玄武区 has a street, 玄武门街道, so the street row is shown; a district without streets would
        // keep it hidden.
        assertTrue(form.findViewById(R.id.ll_street_area).isShown());
        pickStreet(form, 0);
        type(form, R.id.detail_address, "中山路18号");
        form.findViewById(R.id.submit_btn).performClick();
        TestBackend.settle();

        // Code "0" marks a saved address. In the info object, town holds the picked street and
        // street holds the typed detail line, while addr_id must equal the id the backend gave the
        // one stored address.
        JSONObject answer = resultOnPage(form, 1010, "onAddAddress");
        assertEquals("0", answer.get("code"));
        JSONObject info = (JSONObject) answer.get("info");
        List<AddressStandIn.Address> saved = backend.server.addresses.addressesOf(user);
        assertEquals(1, saved.size());
        assertEquals(saved.get(0).id, info.get("addr_id"));
        assertEquals("江苏省", info.get("province"));
        assertEquals("玄武门街道", info.get("town"));
        assertEquals("中山路18号", info.get("street"));
        assertEquals("王小五", info.get("nickname"));
        assertEquals("1", info.get("is_default"));
        assertEquals("玄武门街道", saved.get(0).street.name);
        assertTrue(saved.get(0).isDefault);
    }

    @Test
    public void aProvincePickedWhileAnotherProvincesCitiesLoadGetsItsOwnCities() throws Exception {
        MyAddressActivity form = follow("add_address", "{\"r\":\"cart\"}", 1010);
        form.findViewById(R.id.textview_address_area).performClick();
        TestBackend.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner provinces = (Spinner) dialog.findViewById(R.id.province_spinnner);
        // 江苏省 is picked, then 浙江省 again before 江苏省's cities arrive
        provinces.getOnItemSelectedListener().onItemSelected(provinces, null, 1, 1);
        provinces.getOnItemSelectedListener().onItemSelected(provinces, null, 0, 0);
        TestBackend.settle();
        assertEquals("杭州市", ((Spinner) dialog.findViewById(R.id.city_spinnner)).getAdapter().getItem(0));
        dialog.findViewById(R.id.sure_button).performClick();
        TestBackend.settle();
        assertEquals("浙江省 杭州市 西湖区", text(form.getWindow().getDecorView(), R.id.textview_address_area));
    }

    @Test
    public void pageEditsAnAddressAndMakesItTheDefault() throws Exception {
        AddressStandIn.Address home = backend.server.addresses.addAddress(user, "王小五", "13512345678", "浙江省", "杭州市", "西湖区", "文新街道", "文三路90号");
        // office sits in 上城区 and has no street; home is added first. Making office the default
        // below must clear home's default flag.
        AddressStandIn.Address office = backend.server.addresses.addAddress(user, "王小五", "13512345678", "浙江省", "杭州市", "上城区", null, "解放路1号");

        MyAddressActivity form = follow("update_address", "{\"r\":\"cart\",\"address_id\":\"" + office.id + "\"}", 1011);
        View screen = form.getWindow().getDecorView();
        assertEquals("王小五", text(screen, R.id.name));
        assertEquals("浙江省 杭州市 上城区", text(screen, R.id.textview_address_area));
        assertEquals("解放路1号", text(screen, R.id.detail_address));
        // 上城区 has no streets, so the street row stays hidden. The delete button stays hidden too,
        // because the form was opened by the page's link.
        assertFalse(form.findViewById(R.id.ll_street_area).isShown());
        assertFalse(form.findViewById(R.id.delete_address).isShown());
        CheckBox makeDefault = (CheckBox) form.findViewById(R.id.is_open_default_address);
        assertTrue(makeDefault.isShown());
        // office is not the default, so the box starts unchecked; checking it is what moves the
        // default from home to office.
        assertFalse(makeDefault.isChecked());

        type(form, R.id.name, "王小六");
        makeDefault.setChecked(true);
        form.findViewById(R.id.submit_btn).performClick();
        TestBackend.settle();

        JSONObject info = (JSONObject) resultOnPage(form, 1011, "onUpdateAddress").get("info");
        assertEquals(office.id, info.get("addr_id"));
        assertEquals("王小六", info.get("nickname"));
        assertEquals("王小六", office.name);
        assertTrue(office.isDefault);
        assertFalse(home.isDefault);
    }

    @Test
    public void addressIsDeletedAfterTheConfirm() throws Exception {
        AddressStandIn.Address home = backend.server.addresses.addAddress(user, "王小五", "13512345678", "浙江省", "杭州市", "西湖区", "文新街道", "文三路90号");
        AddressStandIn.Address office = backend.server.addresses.addAddress(user, "王小五", "13512345678", "浙江省", "杭州市", "上城区", null, "解放路1号");
        // only a caller inside the app (not a web page) is offered the delete button
        MyAddressActivity form = TestBackend.open(new Intent(app, MyAddressActivity.class).putExtra("addr_id", home.id));
        assertEquals("文新街道", text(form.getWindow().getDecorView(), R.id.textview_address_street));

        form.findViewById(R.id.delete_address).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        ViewGroup buttons = (ViewGroup) box.findViewById(R.id.btn_container);
        // The confirm dialog's buttons carry no ids of their own, so the button whose text is 确定
        // is found and clicked.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if ("确定".contentEquals(((TextView) buttons.getChildAt(i)).getText())) buttons.getChildAt(i).performClick();
        }
        TestBackend.settle();

        assertTrue(form.isFinishing());
        assertEquals(200, shadowOf(form).getResultCode());
        List<AddressStandIn.Address> left = backend.server.addresses.addressesOf(user);
        assertEquals(1, left.size());
        assertEquals(office.id, left.get(0).id);
        // After home is deleted, office is the only address left, and it is the default.
        assertTrue(office.isDefault);
    }

    @Test
    public void formRefusesAShortNameAMissingStreetAndAPhoneTheServerRejects() throws Exception {
        MyAddressActivity form = follow("add_address", "{\"r\":\"cart\"}", 1010);
        // A one-character name is refused before any request is sent; the toast shows at once, so
        // no settle is needed.
        type(form, R.id.name, "王");
        form.findViewById(R.id.submit_btn).performClick();
        assertTrue(shows(app.getString(R.string.my_address_toast_nameprompt)));

        type(form, R.id.name, "王小五");
        form.findViewById(R.id.textview_address_area).performClick();
        TestBackend.settle();
        pickArea(0, 0, 0);
        type(form, R.id.detail_address, "文三路90号");
        form.findViewById(R.id.submit_btn).performClick();
        // An area with streets but no street picked is refused as well, again without a request.
        assertTrue(shows(app.getString(R.string.my_address_toast_select_street)));

        pickStreet(form, 1);
        assertEquals("翠苑街道", text(form.getWindow().getDecorView(), R.id.textview_address_street));
        // 12345 gets past the form's own checks, so the request is sent. The server rejects it,
        // the form stays open and nothing is stored.
        type(form, R.id.phone, "12345");
        form.findViewById(R.id.submit_btn).performClick();
        TestBackend.settle();
        assertTrue(shows("请填写正确的手机号"));
        assertFalse(form.isFinishing());
        assertTrue(backend.server.addresses.addressesOf(user).isEmpty());

        // leaving tells the page nothing was saved
        form.findViewById(R.id.back_btn).performClick();
        // Leaving without a save still returns 200, but the page gets code -1 and an empty info
        // object.
        JSONObject answer = resultOnPage(form, 1010, "onAddAddress");
        assertEquals("-1", answer.get("code"));
        assertTrue(((JSONObject) answer.get("info")).isEmpty());
    }
}
