/*
 * Settings screen that shows the user's nickname, avatar, circle name, circle description and
 * cover from values cached in AppPrefs, and lets each one be changed. When LogUtil.debugEnabled is
 * set, it also shows a panel for switching server environments. Clicks go through onClick, which
 * starts an editing screen with a request code, opens the photo chooser, or switches environment
 * and logs out. onActivityResult maps each request code back to a view update, label refresh,
 * broadcast or logout. Photo handling takes two steps: a click sets uploadingAvatar or
 * uploadingCover, and onChoosePhoto(String) reads those flags to pick the avatar or cover upload.
 */
package com.valnorix.circle.profile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.activity.ChangeAccountEnv;
import com.valnorix.circle.activity.ChangeApiEnv;
import com.valnorix.circle.activity.ChangeFastPayEnv;
import com.valnorix.circle.activity.ChangeImEnv;
import com.valnorix.circle.activity.ChangePasswordActivity;
import com.valnorix.circle.activity.ChangeStandardEnvironment;
import com.valnorix.circle.activity.ChangeWapEnterEnvironment;
import com.valnorix.circle.activity.ChangeWapEnv;
import com.valnorix.circle.api.AccountApi;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.api.CircleApi;
import com.valnorix.circle.api.RequestOptions;
import com.valnorix.circle.api.WalletApi;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.http.HttpApiImpl;
import com.valnorix.circle.http.RequestHelper;
import com.valnorix.circle.photo.activity.PhotoChooseActicity;
import com.valnorix.circle.photo.adapter.SimpleListAdapter;
import com.valnorix.circle.shop.activity.ShopDescriptionActivity;
import com.valnorix.circle.shop.activity.ShopSettingActivity;
import com.valnorix.circle.util.AppUtils;
import com.valnorix.circle.util.ImageUtils;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.util.LogoutHelper;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.views.CustomButton;
import com.valnorix.circle.views.CustomEditText;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.RoundImageView;
import com.valnorix.circle.views.SettingItemLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The onChoosePhoto callbacks of PhotoChooseActicity deliver the chosen image. The activity is
 * also the click listener for the avatar and cover rows.
 */
public class SettingActivity extends PhotoChooseActicity implements View.OnClickListener {
    private RelativeLayout userImgLayout, coverLayout;
    private ImageView homeBgView;
    private SettingItemLayout nicknameItem, versionItem, mincircleNameItem, mincircleDescItem;
    RoundImageView headView;

    private LinearLayout normalSettingLayout;

    /**
     * Holds the "from" extra read in onCreate; the exact value "loginPage" hides the normal
     * settings section.
     */
    private String fromPage;
    /**
     * The avatar and cover clicks each set one of these flags true and the other false. Both start
     * false, so a photo delivered before either click is ignored by onChoosePhoto(String).
     */
    private boolean uploadingAvatar = false;
    private boolean uploadingCover = false;

    public void setHeight(String height) {
        this.height = height;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show through getHobby.
     */
    public void setHobby(List<Object> hobby) {
        this.hobby = hobby;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAddr(AddressInfo addr) {
        this.addr = addr;
    }

    public String getHeight() {
        return height;
    }

    public int getAge() {
        return age;
    }

    public String getName() {
        return name;
    }

    public List<Object> getHobby() {
        return hobby;
    }

    public String getGender() {
        return gender;
    }

    public AddressInfo getAddr() {
        return addr;
    }

    /**
     * A non-static inner class, so creating an instance needs an enclosing SettingActivity; it
     * declares no members.
     */
    public class AddressInfo {
    }

    private String height;
    private int age;
    private String name;
    private List<Object> hobby;
    private String gender;
    private AddressInfo addr;

    SettingItemLayout changePayPwdItem;

    // 个人资料部分
    private LinearLayout profileLayout;
    private LinearLayout circleLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // fromPage must be read before initViews, which uses it to decide whether the normal
        // settings layout stays visible.
        fromPage = getIntent().getStringExtra("from");
        initViews();
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, including after each editing or environment screen
        // closes. The wallet state and the debug labels are therefore refetched each time.
        super.onResume();
        fetchUserInfo();
        // 动态刷新环境列表
        refreshEnvTips();
    }

    /**
     * saveProfile uses its showLoading flag as a busy marker. The flag is set true when a circle
     * update is sent, and while it stays true no further update is sent.
     */
    RequestOptions requestGate = new RequestOptions();

    /**
     * Every row is filled from AppPrefs, not from the server. Only the avatar and cover rows get
     * this activity as their click listener here.
     */
    private void initViews() {
        normalSettingLayout = (LinearLayout) findViewById(R.id.layout_normal_setting);
        // The isEmpty guard keeps a null extra from reaching equals. The comparison is exact and
        // case-sensitive.
        if (!TextUtils.isEmpty(fromPage) && fromPage.equals("loginPage")) {
            normalSettingLayout.setVisibility(View.GONE);
        }
        profileLayout = (LinearLayout) findViewById(R.id.setting_profile_layout);
        circleLayout = (LinearLayout) findViewById(R.id.setting_circle_layout);
        userImgLayout = (RelativeLayout) findViewById(R.id.setting_user_img);
        coverLayout = (RelativeLayout) findViewById(R.id.circle_cover_layout);
        nicknameItem = (SettingItemLayout) findViewById(R.id.stl_setting_profile_nickname);
        showNickname(AppPrefs.getNickname(this));
        changePayPwdItem = (SettingItemLayout) findViewById(R.id.stl_setting_profile_change_pay_pwd);
        versionItem = (SettingItemLayout) findViewById(R.id.stl_setting_profile_version);
        // The version row's tips text is ValnorixApplication.VERSION_NAME as it stands.
        versionItem.setTips(ValnorixApplication.VERSION_NAME);
        mincircleNameItem = (SettingItemLayout) findViewById(R.id.stl_setting_mincircle_name);
        mincircleNameItem.setTips(AppPrefs.getCircleName(this));
        mincircleDescItem = (SettingItemLayout) findViewById(R.id.stl_setting_mincircle_desc);
        mincircleDescItem.setTips(AppPrefs.getCircleDes(this));
        userImgLayout.setOnClickListener(this);
        coverLayout.setOnClickListener(this);
        headView = (RoundImageView) findViewById(R.id.setting_profile_headview_pic);
        headView = (RoundImageView) findViewById(R.id.setting_profile_headview_pic);
        String avatarUrl = AppPrefs.getAvatar(this);
        showAvatar(avatarUrl);

        homeBgView = (ImageView) findViewById(R.id.left_circle_home_bg);
        // Picasso loads the stored large circle image asynchronously; the view keeps its layout
        // content until the image arrives.
        Picasso.with(this).load(AppPrefs.getCircleImgL(this)).into(homeBgView);
    }

    /**
     * A null or empty URL leaves the head view showing whatever it already had.
     */
    private void showAvatar(String url) {
        if (!TextUtils.isEmpty(url)) {
            headView.setImageViewUrl(url);
        }
    }

    /**
     * The nickname goes into the row's title, while the circle rows put their text in setTips.
     */
    private void showNickname(String nickname) {
        nicknameItem.setTitle(nickname);
    }

    /**
     * With debugging on, it calls initDefaultUrls and then rebuilds each panel label from
     * HttpApiImpl's current URLs and AppPrefs. With debugging off, it only hides the panel.
     * onResume and each environment change call it so the labels follow the active hosts.
     */
    final void refreshEnvTips() {
        if (LogUtil.debugEnabled) {
            HttpApiImpl.initDefaultUrls(this);
            findViewById(R.id.layout_test).setVisibility(View.VISIBLE);
            CustomButton mob = (CustomButton) findViewById(R.id.tv_host_setting_setting);
            mob.setText("mob环境:\n" + HttpApiImpl.getApiUrl(this) + "\n\n");
            mob.append("doota环境:\n" + HttpApiImpl.getDootaUrl(this));
            CustomButton newlab = (CustomButton) findViewById(R.id.tv_mls__force__split);
            newlab.setText("__mls__force__split:"
                    + AppPrefs.getSetting(getApplicationContext(), "__mls__force__split"));

            CustomButton account = (CustomButton) findViewById(R.id.tv_account_setting);
            account.setText("account环境:\n" + HttpApiImpl.getAccountUrl(this));

            CustomButton fastpay = (CustomButton) findViewById(R.id.tv_im_setting);
            fastpay.setText("im环境:\n" + HttpApiImpl.getImUrl(this));

            CustomButton im = (CustomButton) findViewById(R.id.tv_fastpay_setting);
            im.setText("快捷支付环境:\n" + HttpApiImpl.getFastPayUrl(this));
            CustomButton wap = (CustomButton) findViewById(R.id.tv_wap_setting);
            wap.setText("支付wap环境:\n" + HttpApiImpl.getWapUrl(this));
            CustomButton indexChange = (CustomButton) findViewById(R.id.tv_index_change);
            // For example, an index state of 1 shows the online-home label, while 0 or any
            // negative value shows the offline one.
            indexChange.setText(AppPrefs.getIndexState(this) > 0 ? "当前首页:线上首页" : "当前首页:线下首页");
        } else {
            findViewById(R.id.layout_test).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Two separate switches run for every click: this one handles profile and account actions,
        // and the second handles debug environment buttons. An id matching neither does nothing.
        switch (v.getId()) {
            // 修改昵称
            case R.id.stl_setting_profile_nickname:
                Intent nicknameIntent = new Intent(this, NicknameActivity.class);
                nicknameIntent.putExtra("r", sourceTag);
                // Request code 30005 brings back the new nickname in the "nick_name" extra.
                startActivityForResult(nicknameIntent, 30005);
                break;
            // 点击用户头像
            case R.id.setting_user_img:
                // The flags are set before the dialog opens so the chosen file reaches the avatar
                // path. applyCropOnly is called only on this path, not for the cover.
                uploadingAvatar = true;
                uploadingCover = false;
                applyCropOnly();
                showPicPhotoDialog(R.string.set_user_img, true);
                break;
            // 修改登录密码
            case R.id.stl_setting_profile_change_login_pwd:
                Intent changePasswordIntent = new Intent(this, ChangePasswordActivity.class);
                changePasswordIntent.putExtra("r", sourceTag);
                startActivity(changePasswordIntent);
                break;
            // 修改创圈名称
            case R.id.stl_setting_mincircle_name:
                // ShopDescriptionActivity edits both the name and the description. The "type"
                // extra (0 here, 1 below) and request codes 30006 and 30007 tell the two apart.
                Intent intentName = new Intent(this, ShopDescriptionActivity.class);
                intentName.putExtra("circleId", AppPrefs.getCircleId(this));
                intentName.putExtra("description", AppPrefs.getCircleName(this));
                intentName.putExtra("type", 0);
                startActivityForResult(intentName, 30006);
                break;
            // 修改创圈描述
            case R.id.stl_setting_mincircle_desc:
                Intent intentDesc = new Intent(this, ShopDescriptionActivity.class);
                intentDesc.putExtra("circleId", AppPrefs.getCircleId(this));
                intentDesc.putExtra("description", AppPrefs.getCircleDes(this));
                intentDesc.putExtra("type", 1);
                startActivityForResult(intentDesc, 30007);
                break;
            // 选择创圈封面
            case R.id.circle_cover_layout:
                // Same flag handoff as the avatar row, reversed, and without applyCropOnly.
                uploadingAvatar = false;
                uploadingCover = true;
                showPicPhotoDialog(R.string.text_set_photo, true);
                break;
            // 店铺管理
            case R.id.ctv_shop_manage:
                startActivity(new Intent(this, ShopSettingActivity.class));
                break;
            // 新手入门
            case R.id.ctv_rookie:
                UrlRouter.parseProtocol(UrlConfig.resolveMdWapUrl(this, "http://help.example/rookie"),
                        SettingActivity.this);
                break;
            // 扫一扫
            case R.id.ctv_scan:
                UrlRouter.parseProtocol("valnorix://scanner.valnorix/", this);
                break;
            // 意见反馈
            case R.id.ctv_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            // 退出登录
            case R.id.ctv_logout:
                // Type-2 box with LogoutConfirmListener on the confirm button and
                // SettingCancelListener on cancel. This click itself changes no stored state.
                new MessageBoxDialog.MessageBoxBuilder(this, 2)
                        .setMessage(R.string.setting_sure_to_loginout, R.style.MessageBoxMessageStyle)
                        .setPositiveButton(R.string.sure, R.style.DoneButtonStyle, R.drawable.btn_positive_bg,
                                new LogoutConfirmListener(this))
                        .setNegativeButton(R.string.cancel, R.style.CancelButtonStyle, R.drawable.btn_negative_bg,
                                new SettingCancelListener(this)).create().show();
                break;
            default:
                break;
        }

        switch (v.getId()) {
            // 标准环境
            case R.id.tv_standard_env:
                startActivityForResult(new Intent(this, ChangeStandardEnvironment.class),
                        30009);
                break;
            // 在线环境
            case R.id.tv_onkey_online:
                // Same three steps as the newlab button below; only the AppUtils initializer that
                // sets the URLs differs.
                AppUtils.initTestUrls(this);
                refreshEnvTips();
                CustomToast.makeToast(this, "已切换为线上环境", 2000).show();
                // 向服务器发出log out请求
                logout();
                break;
            // newlab
            case R.id.tv_onkey_newlab:
                AppUtils.initLabUrls(this);
                refreshEnvTips();
                CustomToast.makeToast(this, "已切换为Newlab环境", 2000).show();
                // 向服务器发出log out请求
                logout();
                break;
            // mob & doota
            case R.id.tv_host_setting_setting:
                // A RESULT_OK under 30001 clears the URL prefix, suffix and base override before
                // the labels are redrawn.
                startActivityForResult(new Intent(this, ChangeApiEnv.class), 30001);
                break;
            case R.id.tv_account_setting:
                startActivityForResult(new Intent(getApplicationContext(), ChangeAccountEnv.class),
                        30004);
                break;
            case R.id.tv_im_setting:
                // The im and wap screens both return under 30002, so either result lands in the
                // same branch with the same toast.
                startActivityForResult(new Intent(getApplicationContext(), ChangeImEnv.class),
                        30002);
                break;
            case R.id.tv_wap_setting:
                startActivityForResult(new Intent(getApplicationContext(), ChangeWapEnv.class),
                        30002);
                break;
            case R.id.tv_fastpay_setting:
                startActivityForResult(new Intent(getApplicationContext(), ChangeFastPayEnv.class),
                        30003);
                break;
            case R.id.tv_change_wap_ev:
                startActivityForResult(new Intent(this, ChangeWapEnterEnvironment.class),
                        30010);
                break;
            case R.id.tv_index_change:
                showIndexChangeDialog("切换首页");
                break;
            case R.id.tv_mls__force__split:
                showEnvInputDialog();
                break;
            default:
                break;
        }
    }

    private void showEnvInputDialog() {
        // The dialog content is the custom edit layout, whose CustomEditText is cast to a plain
        // EditText.
        View envView = View.inflate(this, R.layout.dialog_custom_edit_layout, null);
        final EditText et_env = (CustomEditText) envView.findViewById(R.id.custom_edit_text);
        et_env.setHint("请输入内容");
        new MessageBoxDialog.MessageBoxBuilder(this, 2).setMessage("请输入内容", R.style.MessageBoxMessageStyle)
                .setCustomView(envView)
                .setPositiveButton("确定", R.style.DoneButtonStyle, 0, new ForceSplitListener(this, et_env))
                .setNegativeButton("取消", R.style.CancelButtonStyle, 0, null).create().show();
    }

    /**
     * Asynchronous; LogoutCallback receives this activity for the reply. The one-key online and
     * newlab buttons call it, as do RESULT_OK results under 30009 and 30010.
     */
    final void logout() {
        AccountApi.getInstance().logout(this, new LogoutCallback(this));
    }

    /**
     * Wipes the cached session. The avatar becomes an empty string and the token, nickname, user
     * id, circle id, circle name, shop id and shop name become null. The logged-in and kicked-out
     * flags go false, the first-market flag goes back to true, and LogoutHelper clears the
     * cookies.
     */
    final void clearLoginData() {
        AppPrefs.setAvatar(this, "");
        AppPrefs.setAccessToken(getApplicationContext(), null);
        AppPrefs.setKicouted(this, false);
        AppPrefs.setNickname(this, null);
        AppPrefs.setUserId(this, null);
        AppPrefs.setLoggedIn(this, false);
        AppPrefs.setCircleId(this, null);
        AppPrefs.setCircleName(this, null);
        AppPrefs.setShopId(this, null);
        AppPrefs.setFirstEnterMarket(this, true);
        AppPrefs.setShopName(this, null);
        LogoutHelper.clearCookies(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class gets every result first, before the request-code switch below.
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch checks RESULT_OK first, so a cancelled child screen changes nothing.
        switch (requestCode) {
            case 30005:
                // The extra null check matters here because the nickname is read from data.
                if (resultCode == RESULT_OK && data != null) {
                    showNickname(data.getStringExtra("nick_name"));
                }
                break;
            case 30001:
                if (resultCode == RESULT_OK) {
                    // Empty strings replace the static URL prefix and suffix and the UrlConfig
                    // override, then the labels are rebuilt.
                    HttpApiImpl.urlPrefix = "";
                    HttpApiImpl.urlSuffix = "";
                    UrlConfig.overrideBaseUrl = "";
                    refreshEnvTips();
                }
                break;
            case 30004:
                if (resultCode == RESULT_OK) {
                    refreshEnvTips();
                    CustomToast.makeToast(getApplicationContext(), "account environment has change.", 2000).show();
                }
                break;
            case 30002:
                if (resultCode == RESULT_OK) {
                    refreshEnvTips();
                    CustomToast.makeToast(getApplicationContext(), "im environment has change.", 2000).show();
                }
                break;
            case 30003:
                if (resultCode == RESULT_OK) {
                    refreshEnvTips();
                    CustomToast.makeToast(getApplicationContext(), "fastpay environment has change.", 2000).show();
                }
                break;
            // Results from the standard environment and wap-enter screens (30009 and 30010) both
            // end in logout.
            case 30009:
                if (resultCode == RESULT_OK) {
                    logout();
                }
                break;
            case 30010:
                if (resultCode == RESULT_OK) {
                    logout();
                }
                break;

            case 30006:
                if (resultCode == RESULT_OK) {
                    // ShopDescriptionActivity must return an Intent whenever it sets RESULT_OK.
                    // The text comes back under the same "description" key that was used to send
                    // it.
                    mincircleNameItem.setTips(data.getStringExtra("description"));
                    // 通知刷新我的界面
                    sendBroadcast(new Intent("com.valnorix.circle.action.updata_uer_info"));
                }
                break;
            case 30007:
                if (resultCode == RESULT_OK) {
                    mincircleDescItem.setTips(data.getStringExtra("description"));
                    // 通知刷新我的界面
                    sendBroadcast(new Intent("com.valnorix.circle.action.updata_uer_info"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Last bitmap passed to setHead; it is still held after the upload starts.
     */
    Bitmap avatarBitmap;
    String uploadedImageUrl;

    /**
     * Encodes the bitmap with ImageUtils.bitmapToBytes and uploads the bytes to
     * account/upload_avatar, with the access token as the only form field. The progress dialog
     * appears before the request, and AvatarUploadCallback gets the outcome.
     */
    public void setHead(Bitmap headPic) {
        this.avatarBitmap = headPic;
        byte[] b = ImageUtils.bitmapToBytes(avatarBitmap);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("access_token", AppPrefs.getAccessToken(this)));
        showValnorixDialog("上传图片中");
        RequestHelper.uploadFile(params, b, "account/upload_avatar", new AvatarUploadCallback(this));
    }

    /**
     * Uploads the cover by file path to picture/upload, with PicUploadCallback receiving the
     * result. The "r" field is added only when sourceTag is non-empty, so otherwise the parameter
     * list goes out empty.
     */
    private void uploadPicture(String path) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(sourceTag)) {
            params.add(new BasicNameValuePair("r", sourceTag));
        }
        ApiClient.getInstance().uploadImage(this, "picture/upload", params, new PicUploadCallback(this), path, true);
    }

    /**
     * Sends only the given URL to updateCircle for the stored circle id, with empty strings in the
     * other fields. Because showLoading gates the call, two quick calls send one request. This
     * method never resets the flag, so another request waits until the flag is set false
     * elsewhere.
     */
    final void saveProfile(String url) {
        if (!requestGate.showLoading) {
            showValnorixDialog();
            requestGate.showLoading = true;
            CircleApi.getInstance().updateCircle(this, AppPrefs.getCircleId(SettingActivity.this), "", "", url, "",
                    "", new CircleInfoCallback(SettingActivity.this));
        }
    }

    /**
     * The two checks are independent, and each click handler leaves at most one flag true. The
     * avatar path decodes the file and uploads the bitmap's bytes. The cover path uploads by path,
     * then decodes the same file locally so the new cover shows at once.
     */
    @Override
    public void onChoosePhoto(String newPath) {
        if (uploadingAvatar && !TextUtils.isEmpty(newPath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(newPath);
            setHead(bitmap);
        }
        if (uploadingCover && !TextUtils.isEmpty(newPath)) {
            uploadPicture(newPath);
            Bitmap bitmap = BitmapFactory.decodeFile(newPath);
            homeBgView.setImageBitmap(bitmap);
        }
    }

    /**
     * The bitmap and multi-path variants do nothing here; only the single-path callback acts.
     */
    @Override
    public void onChoosePhoto(Bitmap photo) {
    }

    @Override
    public void onChoosePhoto(String[] filePath) {
    }

    @Override
    public void onChoosePhotoCancelled() {
        // do nothing
    }

    /**
     * Requests the wallet state through WalletApi, passing true, and PurseInfoCallback handles the
     * reply. onResume calls it each time.
     */
    private void fetchUserInfo() {
        WalletApi.getInstance().getWalletState(SettingActivity.this, true, new PurseInfoCallback(this));
    }

    /**
     * 解析并跳转到给定链接
     */
    final void openCircleUrl(String url) {
        // resolve url
        url = UrlConfig.resolveUrl(getApplicationContext(), url, sourceTag);
        // parse url
        UrlRouter.handleProtocol(url, this, sourceTag);
    }

    /**
     * Builds a list dialog with two fixed entries: online home at position 0 and offline home at
     * 1. Item clicks go to ServerSwitchListener along with a Theme_Light wrapper context. create
     * is called twice: the first dialog is dismissed after its dismiss listener is cleared, and
     * only the second is shown, cancellable by touching outside it.
     */
    public void showIndexChangeDialog(String title) {
        ContextThemeWrapper cxt = new ContextThemeWrapper(this, android.R.style.Theme_Light);

        ArrayList<String> arr = new ArrayList<String>();
        arr.add("线上首页");
        arr.add("线下首页");

        // The adapter uses the themed wrapper, so the list rows inflate with Theme_Light rather
        // than the activity's theme.
        SimpleListAdapter adp = new SimpleListAdapter(cxt, R.layout.simple_list_item, arr);

        MessageBoxDialog.MessageBoxBuilder builder = new MessageBoxDialog.MessageBoxBuilder(this, 0);
        builder.setTitle(title, R.style.MessageBoxTitleStyle);

        builder.setAdapter(adp, new ServerSwitchListener(this, cxt));

        MessageBoxDialog dialog = builder.create();
        if (null != dialog) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public enum ProfileMode {
        NORMAL, CIRCLE_SET, USER_SET
    }
}
