/*
 * Builds the shop tab. onCreate starts three independent requests for banner ads, supplier info
 * and the user profile. Their callbacks in this package fill the package-private fields and call
 * back into saveShopInfo, checkShop, requestStats, sortItems and scheduleRefresh, so the order in
 * which replies arrive decides when each section appears. All views are looked up before any
 * request starts, so callbacks can assume they exist. onClick has three routes: the share dialog,
 * a gallery pick that is copied to cache and uploaded, and the wallet check.
 */
package com.valnorix.circle.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.activity.main.tabhost.AbsSubActivity;
import com.valnorix.circle.api.GoodsApi;
import com.valnorix.circle.api.HomeApi;
import com.valnorix.circle.api.NoticeApi;
import com.valnorix.circle.api.WalletApi;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.dialog.ShareDialog;
import com.valnorix.circle.goods.response.GoodsListResponse;
import com.valnorix.circle.profile.data.BannerResponse;
import com.valnorix.circle.profile.data.ShopResponse;
import com.valnorix.circle.purse.activity.ProfilePurseActivity;
import com.valnorix.circle.purse.api.ShopReportApi;
import com.valnorix.circle.purse.model.PayStatusResponse;
import com.valnorix.circle.shop.api.ShopApi;
import com.valnorix.circle.util.ImageUtils3;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.views.adview.BannerAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * "My shop" tab: shop header, banner ads, the server's entry grid, today's sales figures, sharing
 * the shop (WeChat friend / timeline / QR card), the shop banner upload and the wallet check.
 * The work is split over the callbacks in this package (ProfileCallback, ProfileInfoCallback,
 * PurseInfoCallback, AdCallback, ...), which fill the fields below.
 */
public class HomeActivity extends AbsSubActivity implements View.OnClickListener {

    /**
     * Request code for the gallery pick; onActivityResult matches on it to start the banner
     * upload.
     */
    private static final int REQUEST_PICK_BANNER = 1101;
    /** Wallet check for the income panel: opens the wallet when the account is ready. */
    private static final int MANAGE_PURSE = 2;

    BannerAdView adView;
    /**
     * Passed unchanged to every routed link, to the picture upload and to the wallet screen as
     * extra "r".
     */
    String shopRef;
    boolean isSupplier;
    ShopResponse userProfile;
    ShopResponse.ShopInfo shopInfo;
    PayStatusResponse purseInfo;
    BannerResponse profileDataSource;
    BannerResponse.ShareInfo profileDetail;
    /**
     * Backs both the grid adapter and the item click handler; grid positions index straight into
     * it, so changes should be followed by scheduleRefresh.
     */
    List<BannerResponse.ItemInfo> homeItems = new ArrayList<BannerResponse.ItemInfo>();
    GridView gridView;
    HomeGridAdapter gridAdapter;
    ImageView headIcon;
    ImageView bannerImage;
    TextView shopNameView;
    TextView todayOrderView;
    TextView todayIncomeView;
    TextView totalVisitorView;
    TextView totalIncomeView;
    ScrollView mainScrollView;
    ShareDialog shareDialog;
    List<GoodsListResponse.GoodsItem> goodsList;

    /**
     * Seeded from AppPrefs in onCreate and replaced by saveShopInfo; requestStats and the wallet
     * intent read it.
     */
    private String shopId;
    private String shopName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mainScrollView = (ScrollView) findViewById(R.id.home_scroll);
        headIcon = (ImageView) findViewById(R.id.home_head_icon);
        shopNameView = (TextView) findViewById(R.id.home_shop_name);
        bannerImage = (ImageView) findViewById(R.id.home_banner_image);
        adView = (BannerAdView) findViewById(R.id.home_ad_view);
        gridView = (GridView) findViewById(R.id.home_grid);
        todayOrderView = (TextView) findViewById(R.id.today_order);
        todayIncomeView = (TextView) findViewById(R.id.today_income);
        totalVisitorView = (TextView) findViewById(R.id.total_visitor);
        totalIncomeView = (TextView) findViewById(R.id.total_income);

        gridAdapter = new HomeGridAdapter();
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes homeItems directly, so the list must match what the adapter
                // last reported.
                UrlRouter.handleProtocol(homeItems.get(position).link, HomeActivity.this, shopRef);
            }
        });
        adView.setOnItemClickListener(new BannerStatListener(this));
        // The banner image, the share button and the income panel share onClick, which dispatches
        // on the view id.
        bannerImage.setOnClickListener(this);
        findViewById(R.id.home_share).setOnClickListener(this);
        findViewById(R.id.home_income_panel).setOnClickListener(this);

        shareDialog = new ShareDialog(this);
        shareDialog.setListener(new ShareOptionsListener(this));

        shopId = AppPrefs.getShopId(this);
        shopName = AppPrefs.getShopName(this);
        // Shows the cached name and avatar at once, before any request answers.
        refreshHeader();

        // The three requests start together and none waits for another, so each callback must cope
        // with the others not having arrived.
        HomeApi.getInstance().getSpIndexBanner(this, new AdCallback(this));
        HomeApi.getInstance().getSupplierInfo(this, new HomeCallback(this));
        NoticeApi.getInstance().getUserInfo(this, new ProfileCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Inside the tab host the parent is MainActivity; the instanceof check skips the call when
        // the activity runs without that parent.
        if (getParent() instanceof MainActivity) {
            ((MainActivity) getParent()).onHomeShown();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_share:
                shareDialog.show();
                break;
            case R.id.home_banner_image:
                // Picks from the shared image store; the result returns to onActivityResult under
                // REQUEST_PICK_BANNER.
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pick, REQUEST_PICK_BANNER);
                break;
            case R.id.home_income_panel:
                checkPurse(MANAGE_PURSE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a data Uri, ends here with nothing uploaded.
        if (requestCode == REQUEST_PICK_BANNER && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The picked content Uri need not be a file path, so it is copied to a cache file
            // first; only a successful copy is uploaded.
            String path = copyToCache(data.getData());
            if (path != null) {
                HomeApi.getInstance().uploadPicture(this, path, shopRef, new PicUploadCallback(this));
            }
        }
    }

    /** Keeps the shop id and name the later requests use. */
    void saveShopInfo(String id, String name) {
        shopId = id;
        shopName = name;
    }

    /** Loads the shop page data (entry grid, share info, banner) and the goods the QR card shows. */
    void checkShop(String id) {
        // Takes the shop name from the field, not from a parameter, so saveShopInfo should run
        // first when both values change.
        refreshUserData(id, shopName);
    }

    /** Stores an uploaded picture as the shop banner; ShopCallback reloads the shop afterwards. */
    void uploadIndexImage(String picUrl) {
        ShopApi.getInstance().uploadIndexImage(this, picUrl, new ShopCallback(this));
    }

    void requestStats() {
        // Without a shop id no report is requested; PurseInfoCallback fills the sales figures when
        // the report arrives.
        if (!TextUtils.isEmpty(shopId)) {
            ShopReportApi.getInstance().fetchOrderReport(this, shopId, new PurseInfoCallback(this));
        }
    }

    void refreshHeader() {
        if (shopNameView != null) {
            shopNameView.setText(shopName);
        }
        // The avatar URL comes from AppPrefs; an empty value leaves the current head image in
        // place.
        String avatar = AppPrefs.getAvatar(this);
        if (!TextUtils.isEmpty(avatar)) {
            Picasso.with(this).load(avatar).into(headIcon);
        }
    }

    void sortItems(List<BannerResponse.ItemInfo> items) {
        // Sorts in place with ItemComparator; the new order appears only after scheduleRefresh.
        Collections.sort(items, new ItemComparator(this));
    }

    /** Redraws the grid and brings the page back to its top. */
    void scheduleRefresh() {
        gridAdapter.notifyDataSetChanged();
        // The scroll is posted, so it runs on a later pass of the UI thread after this call has
        // returned.
        handler.post(new ScrollToTopRunnable(this));
    }

    private void checkPurse(int type) {
        // The waiting dialog stays until PurseCallback handles the wallet reply and calls
        // handleManageClick with the same type.
        showWaitingDialog();
        WalletApi.getInstance().getWalletInfo(this, new PurseCallback(this, type));
    }

    /**
     * Same order as the other wallet checks: no bound mobile opens the set-password route, no pay
     * password asks first (SecurityDialogClickListener), otherwise the wallet opens.
     */
    void handleManageClick(PayStatusResponse.PayStatusInfo status, int type) {
        ValnorixApplication.FROM = type;
        if (status.isBindMobile == 0) {
            UrlRouter.handleProtocol(UrlConfig.resolveUrl(this, UrlConfig.setPasswordRoute, shopRef), this, shopRef);
            purseInfo = null;
        } else if (status.isSetPayPsd == 0) {
            new MessageBoxDialog.MessageBoxBuilder(this, 2)
                    .setMessage(R.string.dialog_msg_text, R.style.MessageBoxMessageStyle)
                    .setNegativeButton(R.string.dialog_msg_cancle, R.style.CancelButtonStyle, 0, new DismissDialogClickListener(this))
                    .setPositiveButton(R.string.dialog_msg_confirm, R.style.DoneButtonStyle, 0, new SecurityDialogClickListener(this))
                    .create().show();
        } else if (type == MANAGE_PURSE) {
            // Reached only for MANAGE_PURSE when both mobile and pay password are set; e.g. type 2
            // with isBindMobile 1 and isSetPayPsd 1 opens the wallet, while any other type does
            // nothing in that case.
            Intent intent = new Intent(this, ProfilePurseActivity.class);
            intent.putExtra("r", shopRef);
            intent.putExtra("shop_id", shopId);
            startActivity(intent);
        }
    }

    /** Loads the share thumbnail, then shares the shop page to WeChat (scene 0 friend, 1 timeline). */
    void uploadFile(String title, String key, String picUrl, String url, int scene) {
        // ShareBitmapCallback carries every share argument and performs the share once the
        // thumbnail has loaded.
        ImageUtils3.loadAsync(picUrl, new ShareBitmapCallback(this, title, url, key, scene), getApplicationContext());
    }

    void refreshUserData(String id, String name) {
        // Without an id nothing is requested and no waiting dialog appears.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        showWaitingDialog();
        // Both requests run together under one waiting dialog; ProfileInfoCallback and
        // ShopInfoCallback handle the replies.
        HomeApi.getInstance().getShopIndex(this, id, name, new ProfileInfoCallback(this));
        GoodsApi.getInstance().getShopGoodsList(this, 1, 0, 4, new ShopInfoCallback(this));
    }

    /** Copies a picked image into the cache so it can be uploaded as a file; null on failure. */
    private String copyToCache(Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        // Any failure, including a stream that cannot be opened, lands in the catch and returns
        // null.
        try {
            // Fixed file name, so each pick overwrites the previous copy and only one upload file
            // exists at a time.
            File file = new File(getCacheDir(), "banner_upload.jpg");
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read reports the end of the stream with -1.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Both streams are closed in finally, whether the copy succeeded or not.
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The entry grid: one icon and name per server item. */
    class HomeGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count comes straight from homeItems, so the grid shows the list as of the last
            // notifyDataSetChanged.
            return homeItems.size();
        }

        @Override
        public Object getItem(int position) {
            return homeItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view; a row is inflated only when none is offered.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.home_grid_item, null);
            }
            BannerResponse.ItemInfo item = homeItems.get(position);
            ((TextView) convertView.findViewById(R.id.home_item_name)).setText(item.name);
            ImageView icon = (ImageView) convertView.findViewById(R.id.home_item_icon);
            // An item without a pic URL skips the image load.
            if (!TextUtils.isEmpty(item.pic)) {
                Picasso.with(HomeActivity.this).load(item.pic).into(icon);
            }
            return convertView;
        }
    }
}
