/*
 * Screen for publishing a new goods listing or editing an existing one: title, description,
 * photos, a default price and stock row or up to ten named SKU rows, a freight template and a sale
 * status. A non-empty "twitter_id" extra selects edit mode, which starts a detail load; create
 * mode loads freight options and builds the views at once. Submitting validates the form and
 * collects the SKUs into skuItems. It then fills uploadedUrls slot by slot, reusing remote or
 * cached URLs and uploading the rest. Once every slot holds a URL, the goods are sent through
 * addFxGoods. The fields restored from the saved-state bundle are read back by initViews, so
 * restoration has to run before the views are built.
 */
package com.valnorix.circle.weiquan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.api.CircleApi;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.goods.response.GoodsListResponse.GoodsItem;
import com.valnorix.circle.photo.activity.PhotoChooseActicity;
import com.valnorix.circle.photo.adapter.PhotoGridAdapter;
import com.valnorix.circle.photo.views.PhotoChooseView;
import com.valnorix.circle.util.ImageUtils3;
import com.valnorix.circle.views.CustomButton;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.circle.views.SettingItemLayout;
import com.valnorix.circle.views.skulayout.SkuLayout;
import com.valnorix.circle.weiquan.dialog.FreightWheelDialog;
import com.valnorix.circle.weiquan.dialog.GoodsShareDialog;
import com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage;
import com.valnorix.circle.weiquan.model.GoodsDetailResponse.GoodsFreight;
import com.valnorix.circle.weiquan.model.GoodsDetailResponse.GoodsSku;
import com.valnorix.circle.weiquan.model.GoodsDetailResponse;
import com.valnorix.circle.weiquan.model.ShareInfoResponse;
import com.valnorix.circle.weiquan.model.ShareInfoResponse.ShareInfo;
import com.valnorix.json.ActivityHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Receives picked photos through the inherited onChoosePhoto callbacks, handles clicks on submit,
 * freight and add-SKU, and removes SKU rows when one reports a delete.
 */
public class CircleGoodsReleaseActivity extends PhotoChooseActicity implements View.OnClickListener, SkuLayout.DeleteListener {
    /**
     * 本次发布商品
     */
    public static final int ADD_GOODS_CODE = 1001;
    /**
     * 下架商品
     */
    public static final int OFF_SHELF_GOODS = 1002;
    PhotoChooseView photoChooseView;// 选择图片
    private String goodsTitle = "";// 商品标题
    private String goodsPrice = "";// 商品价格
    private String goodsRepertory = "";// 商品库存
    private String goodsDes = "";// 商品详情
    /**
     * Filled from the "goods_state" extra and overwritten by the server's goodsStatus in edit
     * mode; any non-zero value shows the status radio group, and updateGoods sends it as the
     * status.
     */
    int goodsState = 0;// 商品的售卖状态 0：初始化状态 1:出售中 2:已下架
    /**
     * 已有的图片路径,编辑商品时可能是服务器url
     */
    private ArrayList<String> picPaths = new ArrayList<String>();
    /**
     * 是否从bundle中恢复了用户的编辑内容
     */
    private boolean restoredFromBundle;
    /**
     * uploadedurls的一级缓存
     */
    Map<String, String> uploadedUrlCache = new HashMap<String, String>();
    private String[] selectPaths;// 选择的文件
    private Intent intent;// 启动当前页面的intent
    /**
     * Empty means create mode; when set it is also the goods id that updateGoods sends to the
     * server.
     */
    String twitterId;// 如果是编辑就会有twittId
    private EditText titleInput;
    EditText desInput;
    private EditText repertoryInput;// 库存
    private EditText priceInput;// 价格
    SettingItemLayout freightLayout;// 运费选项的布局
    /**
     * The freight picker in onClick opens only once this list is non-null.
     */
    List<GoodsFreight> freightItems;// 运费选项的集合
    private RadioGroup statusGroup;
    GoodsFreight selectedFreight;// 被选中的运费的选项
    private ViewGroup loadingWrap;
    ShareInfoResponse shareInfoResponse;// 用于分享的bean
    /**
     * One slot per submitted picture in grid order; a slot holds a remote URL, "fail", or stays
     * empty while its upload is pending.
     */
    String[] uploadedUrls;// 已经上传过的图片路径

    /**
     * Rebuilt on every submit that passes validation and serialized to JSON as the sku parameter.
     */
    List<GoodsSku> skuItems = new ArrayList<GoodsDetailResponse.GoodsSku>();
    /**
     * Mirrors the SkuLayout views inside loadingWrap, in display order; an empty list means the
     * default price and stock row is in use.
     */
    private List<SkuLayout> skuLayouts = new ArrayList<SkuLayout>();
    private int maxSkuCount = 10;// 最多支持10种商品规格
    private String unusedText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.release_newgoods_layout);
        // 从bundle中恢复
        restoreFromBundle(savedInstanceState);
        // 获取启动当前页面的intent
        intent = getIntent();
        if (intent != null) {
            // Opens the picker for up to 9 photos only on a fresh start, so a recreated activity
            // does not reopen it.
            if (intent.getBooleanExtra("showdialog", false) && savedInstanceState == null)
                showPicPhotoDialog(new ArrayList<String>(), 9);
            if (!TextUtils.isEmpty(intent.getStringExtra("twitter_id"))) {
                twitterId = intent.getStringExtra("twitter_id");
            }
            selectPaths = intent.getStringArrayExtra("selectpath");
            if (selectPaths != null) {
                // Appended to whatever restoreFromBundle already put into picPaths.
                picPaths.addAll(Arrays.asList(selectPaths));
            }
            // The default of 0 keeps the status radio group hidden.
            goodsState = getIntent().getIntExtra("goods_state", 0);
        }
        CustomButton okButton = (CustomButton) findViewById(R.id.btn_ok);// 是否商品新建页面 TextUtils.isEmpty(twitterId)
        // 说明不是编辑商品资料模式:是商品新建
        if (TextUtils.isEmpty(twitterId)) {
            setTitle(getString(R.string.circle_goods_release_title_add));// 增加标题
            okButton.setText(R.string.release_text);// 修改text文字
            loadFreights();// 拉取初始化数据列表
            initViews(null);// 初始化页面
        } else {
            // 编辑
            setTitle(getString(R.string.circle_goods_release_title_edit));
            okButton.setText(R.string.finish);
            loadGoodsDetail(twitterId);
        }
    }

    /** 从bundle中恢复,正常启动时bundle为空,不做任何处理 */
    private void restoreFromBundle(Bundle savedInstanceState) {
        // Keys match those written by onSaveInstanceState. restoredFromBundle is set only when a
        // picture list was saved, and it makes initViews prefer these texts over server data.
        // Empty saved strings leave the fields at "".
        if (savedInstanceState != null) {
            // 把之前的图片都给恢复
            if (savedInstanceState.getStringArrayList("pics") != null) {
                picPaths = savedInstanceState.getStringArrayList("pics");
                restoredFromBundle = true;
            }
            // 恢复goods的title
            if (!TextUtils.isEmpty(savedInstanceState.getString("goodstitle"))) {
                goodsTitle = savedInstanceState.getString("goodstitle");
            }
            // 恢复goods的价格
            if (!TextUtils.isEmpty(savedInstanceState.getString("goodsprice"))) {
                goodsPrice = savedInstanceState.getString("goodsprice");
            }
            // 恢复goods的库存
            if (!TextUtils.isEmpty(savedInstanceState.getString("goodsrepertory"))) {
                goodsRepertory = savedInstanceState.getString("goodsrepertory");
            }
            // 恢复goods的描述
            if (!TextUtils.isEmpty(savedInstanceState.getString("goodsdes"))) {
                goodsDes = savedInstanceState.getString("goodsdes");
            }
            // 输入框在initViews中才创建,此时可能还为空
            if (titleInput != null && desInput != null && priceInput != null && repertoryInput != null) {
                titleInput.setText(goodsTitle);
                desInput.setText(goodsDes);
                priceInput.setText(goodsPrice);
                repertoryInput.setText(goodsRepertory);
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Shows the title in the inherited topBar rather than the window title.
        topBar.setTitle(title.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid so paths changed while paused appear; the null checks cover edit mode
        // before initViews has run.
        if (photoChooseView != null && photoChooseView.getAdapter() != null)
            photoChooseView.getAdapter().notifyDataSetChanged();
    }

    /** 初始化页面 */
    void initViews(GoodsDetailResponse goodsDetailResponse) {
        enableFocusCheck();
        findViewById(R.id.base_lay).setOnClickListener(this);// 添加新的规格
        loadingWrap = (ViewGroup) findViewById(R.id.loadingwrap);
        titleInput = (EditText) findViewById(R.id.goods_title);
        desInput = (EditText) findViewById(R.id.goods_des);
        desInput.setOnTouchListener(new GoodsReleaseTouchListener(this));
        if (goodsDetailResponse != null) {
            // After recreation the saved text wins; otherwise the title box is filled from the
            // server's goodsDetail field and the description from goodsDesc.
            titleInput.setText(restoredFromBundle ? goodsTitle : goodsDetailResponse.data.goodsDetail);
            desInput.setText(restoredFromBundle ? goodsDes : goodsDetailResponse.data.goodsDesc);
            // Server images replace picPaths only on a fresh load and only when the list is
            // non-empty; otherwise paths from the intent or bundle are kept.
            if (!restoredFromBundle && goodsDetailResponse.data.goodsImg != null
                    && !goodsDetailResponse.data.goodsImg.isEmpty()) {
                picPaths = goodsDetailResponse.data.goodsImg;
            }
            goodsState = goodsDetailResponse.data.goodsStatus;
        }
        photoChooseView = (PhotoChooseView) findViewById(R.id.circle_goods_picchoose);
        photoChooseView.setCanDrag(true);
        // The adapter receives picPaths itself, so resolveUrl later compares grid entries against
        // this same list.
        photoChooseView.getAdapter().setPaths(picPaths);
        photoChooseView.postDelayed(new AdapterRefreshTask(this), 100);
        priceInput = (EditText) findViewById(R.id.defalut_goods_price);
        repertoryInput = (EditText) findViewById(R.id.defalut_goods_repertory);

        freightLayout = (SettingItemLayout) findViewById(R.id.stl_freight);
        // One watcher instance serves both the price and the stock inputs.
        PriceInputWatcher priceWatcher = new PriceInputWatcher(this);
        priceInput.addTextChangedListener(priceWatcher);
        repertoryInput.addTextChangedListener(priceWatcher);
        statusGroup = (RadioGroup) findViewById(R.id.update_goods_status);
        // 对statusGroup添加OnCheckedChangeListener监听器
        statusGroup.setOnCheckedChangeListener(new SaleTypeCheckListener(this));
        // Only existing goods show the status choice: 1 checks "on sale", and any other non-zero
        // value checks "off shelf".
        if (goodsState != 0) {
            statusGroup.setVisibility(View.VISIBLE);
            statusGroup.check(goodsState == 1 ? R.id.radio_sale : R.id.radio_off_shelf);
        } else {
            statusGroup.setVisibility(View.GONE);
        }
    }

    /** 初始化运费选项 */
    public void initFreight(List<GoodsFreight> medias) {
        // Takes the first option with isSelected == 1. If none matches, selectedFreight keeps its
        // previous value and addGoods may send a null template id.
        for (GoodsFreight inf : medias) {
            if (inf.isSelected == 1) {
                freightLayout.setTips(inf.templateName);
                selectedFreight = inf;
                break;
            }
        }
    }

    /** 初始化商品规格 */
    public void initSku(List<GoodsSku> sku) {
        if (sku != null) {
            // Only the first SKU decides the mode. A named first SKU switches to one row per SKU,
            // and addSkuLayout stops adding after ten. An unnamed one fills the default inputs
            // from that SKU alone.
            GoodsSku item = sku.get(0);
            if (!TextUtils.isEmpty(item.name)) {
                findViewById(R.id.first_edit).setVisibility(View.GONE);// 默认商品规格
                for (GoodsSku sku2 : sku) {
                    addSkuLayout(sku2.price, sku2.repertory, sku2.name);
                }
            } else {
                priceInput.setText(item.price);
                repertoryInput.setText(item.repertory);
            }
        }
    }

    /** 验证商品规格 */
    private boolean validateSkus() {
        boolean result = false;
        // Each row checks its own input first; the first failing row ends validation.
        for (SkuLayout sku : skuLayouts) {
            if (!sku.validateInput()) {
                return result;
            }
        }
        // 验证看有没有重复的
        for (int i = 0; i < skuLayouts.size() - 1; i++) {
            SkuLayout first = skuLayouts.get(i);
            for (int j = i + 1; j < skuLayouts.size(); j++) {
                SkuLayout second = skuLayouts.get(j);
                if (first.getDes().trim().equals(second.getDes().trim())) {
                    CustomToast.makeToast(this, "商品规格不能相同!", 2000).show();
                    return result;
                }
            }
        }
        return true;
    }

    /** 验证商品规格的价格和库存 */
    private boolean validatePrice() {
        boolean result = true;
        // Applies only while the default row is shown; with SKU rows visible this returns true.
        if (findViewById(R.id.first_edit).getVisibility() == View.VISIBLE) {
            // The concatenation is non-empty when at least one box is filled. For example, price
            // "9.9" with empty stock reaches the stock branch and focuses the stock box; two empty
            // boxes give the price message without moving focus.
            if (!TextUtils.isEmpty(priceInput.getText().toString() + repertoryInput.getText().toString())) {
                if (TextUtils.isEmpty(priceInput.getText().toString())) {
                    CustomToast.makeToast(this, "请填写价格", 2000).show();
                    result = false;
                    priceInput.requestFocus();
                } else if (TextUtils.isEmpty(repertoryInput.getText().toString())) {
                    CustomToast.makeToast(this, "请填写库存", 2000).show();
                    result = false;
                    repertoryInput.requestFocus();
                }
            } else {
                CustomToast.makeToast(this, "请填写价格", 2000).show();
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                submit();
                break;
            case R.id.stl_freight:
                if (freightItems != null) {
                    new FreightWheelDialog(CircleGoodsReleaseActivity.this, freightItems, selectedFreight,
                            new TipsUpdateCallback(this)).show();
                }
                break;
            case R.id.base_lay:
                // New rows are always inserted just before base_lay, so the child directly above
                // it is the last SKU row.
                int printLastIndex = loadingWrap.indexOfChild(findViewById(R.id.base_lay));
                if (loadingWrap.getChildAt(printLastIndex - 1) instanceof SkuLayout) {
                    SkuLayout last = (SkuLayout) loadingWrap.getChildAt(printLastIndex - 1);
                    // A new row copies the last row's price and count, with an empty description
                    // for the user to fill in.
                    addSkuLayout(last.getPrice(), last.getCount(), "");
                } else {
                    // 如果第一个使用默认的,在点击添加一个规格
                    addSkuLayout("", "", "");
                }
                break;
            default:
                break;
        }
    }

    private void addSkuLayout(String price, String count, String des) {
        // The eleventh row is refused with a toast and nothing is added.
        if (skuLayouts.size() >= maxSkuCount) {
            CustomToast.makeToast(this, "最多添加" + maxSkuCount + "种商品规格!", 2000).show();
            return;
        }
        SkuLayout skuLayout = new SkuLayout(CircleGoodsReleaseActivity.this);
        skuLayout.setListener(this);
        skuLayouts.add(skuLayout);
        // Inserting at base_lay's current index pushes base_lay down, so it stays below all rows.
        loadingWrap.addView(skuLayout, loadingWrap.indexOfChild(findViewById(R.id.base_lay)));
        skuLayout.setPrice(price);
        skuLayout.setCount(count);
        skuLayout.setDes(des);
        // When leaving the default row, the first added row takes the default inputs' values and
        // overrides the price and count passed in. initSku hides the row beforehand, so its values
        // stay as passed.
        if (findViewById(R.id.first_edit).getVisibility() == View.VISIBLE) {
            findViewById(R.id.first_edit).setVisibility(View.GONE);
            skuLayout.setCount(repertoryInput.getText().toString());
            skuLayout.setPrice(priceInput.getText().toString());
        }
    }

    /** 提交 */
    private void submit() {
        String title = titleInput.getText().toString().trim();
        String repertory = repertoryInput.getText().toString();// 库存
        String price = priceInput.getText().toString();// 价格
        String des = desInput.getText().toString();
        ArrayList<String> urls = photoChooseView.getAdapter().getPaths();

        // Checks run in order and only the first failure shows a toast; nothing is uploaded unless
        // all pass.
        if (TextUtils.isEmpty(title)) {
            CustomToast.makeToast(CircleGoodsReleaseActivity.this, "商品标题不能为空!", 2000).show();
        } else if (urls.isEmpty()) {
            CustomToast.makeToast(CircleGoodsReleaseActivity.this, "请至少添加一张商品图!", 2000).show();
        } else if (priceInput.isShown() && TextUtils.isEmpty(price)) {
            CustomToast.makeToast(CircleGoodsReleaseActivity.this, "请填写商品价格!", 2000).show();
        } else if (repertoryInput.isShown() && TextUtils.isEmpty(repertory)) {
            CustomToast.makeToast(CircleGoodsReleaseActivity.this, "请填写商品库存!", 2000).show();
        } else if (validateSkus() & validatePrice()) {
            // 已验证通过
            skuItems.clear();
            // With the default row visible a single unnamed SKU is sent; otherwise there is one
            // SKU per row, in display order.
            if (findViewById(R.id.first_edit).getVisibility() == View.VISIBLE) {
                GoodsSku sku = new GoodsSku();
                sku.price = priceInput.getText().toString();
                sku.repertory = repertoryInput.getText().toString();
                skuItems.add(sku);
            } else {
                for (SkuLayout skuLayout : skuLayouts) {
                    skuItems.add(skuLayout.getSkuItem());
                }
            }
            showValnorixDialog();
            // A fresh array is needed because uploadPicsAndRelease blanks entries it does not need
            // to upload.
            String[] uploadUrls = new String[urls.size()];
            urls.toArray(uploadUrls);
            String[] tmp = new String[urls.size()];
            uploadPicsAndRelease(uploadUrls, title, des, repertory, price);
            goodsTitle = title;
        }
    }

    /** 返回图片的网络路径 */
    private String resolveUrl(String localurl) {
        // The grid may hold local cache files of server images. This maps such a file back to the
        // picPaths entry whose ImageUtils3.getCachedFilePath equals it, and returns the input
        // unchanged when nothing matches.
        int index = 0;
        while (index < picPaths.size()) {
            String url = picPaths.get(index);
            if (localurl.equals(ImageUtils3.getCachedFilePath(this, url))) {
                return url;

            }
            index++;
        }
        return localurl;
    }

    /** 上传图片并发布商品物品 */
    private void uploadPicsAndRelease(String[] urls, String title, String des, String repertory, String price) {
        showValnorixDialog("商品发布中....", false);
        // A new slot array per submit, so results from an earlier attempt are not reused except
        // through uploadedUrlCache.
        uploadedUrls = new String[urls.length];
        // First pass: a slot is filled directly for remote paths, cached server images and
        // previously uploaded files. The source entry is blanked so the second pass skips it.
        for (int i = 0; i < urls.length; i++) {
            // 直接在缓存中获取所对应的路径,如果有,则直接用
            if (urls[i].startsWith("http")) {
                uploadedUrls[i] = urls[i];
                urls[i] = "";
            } else if (resolveUrl(urls[i]).startsWith("http")) {
                uploadedUrls[i] = resolveUrl(urls[i]);
                urls[i] = "";
            } else if (uploadedUrlCache.containsKey(urls[i])) {
                uploadedUrls[i] = uploadedUrlCache.get(urls[i]);
                urls[i] = "";
            }
        }
        // 开始上传图片
        int taskCount = 0;
        List<NameValuePair> extras = new ArrayList<NameValuePair>();
        // The "r" parameter carries the inherited sourceTag with every upload.
        extras.add(new BasicNameValuePair("r", sourceTag));
        for (int i = 0; i < urls.length; i++) {
            // Uploads stop being launched at the first slot that already holds "fail".
            if ("fail".equals(uploadedUrls[i])) {
                break;
            }
            if (!TextUtils.isEmpty(urls[i])) {
                // The slot index goes to the callback so each result can be written into the
                // matching uploadedUrls slot.
                ApiClient.getCircleApi().uploadFile(this, "picture/upload", extras,
                        new PicUploadCallback(this, i, urls, title, des, repertory, price), urls[i], true);
                taskCount++;
            }
        }
        // Every picture was already remote or cached, so there is nothing to wait for and
        // submission happens at once.
        if (taskCount == 0) {
            submitIfUploaded(title, des, repertory, price);
        }
    }

    /**
     * 如果图片全部上传完成,就把图片的url路径拼接好Arrays 然后向服务器提交
     */
    void submitIfUploaded(String title, String des, String repertory, String price) {
        // Scans slots in order. "fail" shows a retry toast and stops, and the first empty slot
        // means an upload is pending, so it returns silently. For example ["u1", "", "fail"]
        // returns at index 1 without a toast. Because it returns early, it can be called again
        // after further slots fill, and only a full set of URLs reaches addGoods or updateGoods.
        if (uploadedUrls != null) {
            for (int i = 0; i < uploadedUrls.length; i++) {
                if ("fail".equals(uploadedUrls[i])) {
                    CustomToast.makeToast(this, "网络不给力，图片上传失败，请重试", 2000).show();
                    return;
                }
                if (TextUtils.isEmpty(uploadedUrls[i])) {
                    return;
                }
            }
            if (TextUtils.isEmpty(twitterId)) {
                addGoods(title, des, repertory, price, uploadedUrls);
            } else {
                updateGoods(title, des, repertory, price, uploadedUrls);
            }
        }
    }

    final void loadGoodsDetail(String twitterId) {
        // The loadingwrap view is used both as a LoadingView here and as the ViewGroup that holds
        // SKU rows in initViews.
        LoadingView lv = (LoadingView) findViewById(R.id.loadingwrap);
        lv.showLoading();
        // Retrying reloads the same goods id.
        lv.setOnRetryListener(new ReleaseRetryCallback(this, twitterId));
        CircleApi.getInstance().getFxGoodsDetail(this, twitterId, new GoodsReleaseCallback2(this, lv));
    }

    /** 加载运费相关选项 */
    private void loadFreights() {
        // In the shown code only create mode calls this; the freight picker depends on the list it
        // yields.
        CircleApi.getInstance().getFreightList(CircleGoodsReleaseActivity.this, new SkuFreightCallback(this));
    }

    /** 添加商品 */
    private void addGoods(String title, String des, String repertory, String price, String[] urls) {
        // The price and repertory arguments are not sent here; price and stock travel inside the
        // sku JSON built from skuItems.
        String templateId = selectedFreight != null ? selectedFreight.templateId : null;// 运费模板Id
        // An empty description is sent as "-1".
        des = TextUtils.isEmpty(des) ? "-1" : des;
        String sku = new ActivityHelper().toJson(skuItems);// sku列表
        // A null goods id with status "1" creates the goods as on sale.
        CircleApi.getInstance().addFxGoods(this, null, title, des, urls, sku, "1", templateId,
                new GoodsPublishCallback(this, title));// 1 出售中 2 已下架
    }

    /** 更新商品 */
    private void updateGoods(String title, String des, String repertory, String price, String[] urls) {
        showValnorixDialog("商品更新中");
        String templateId = selectedFreight != null ? selectedFreight.templateId : null;
        des = TextUtils.isEmpty(des) ? "-1" : des;
        String sku = new ActivityHelper().toJson(skuItems);
        // Updating uses the same endpoint as creating, with the existing id and the current
        // goodsState as text; for example 2 is sent as "2".
        CircleApi.getInstance().addFxGoods(this, twitterId, title, des, urls, sku, "" + goodsState,
                templateId, new GoodsReleaseCallback(this));
    }

    /** 发布 */
    void publishFeed(String goods, String posterTitle) {
        // Builds a "newgoods" feed entry whose text is the goods payload and whose extra text is
        // the poster title.
        FeedMessage message = new FeedMessage();
        message.extraCount = 1;
        message.msgType = "newgoods";
        message.msgText = goods;
        message.extraText = posterTitle;

        // Posted to the user's own circle without starting the shared poll: a room paused
        // meanwhile reloads on return only while the poll is idle.
        MessagePoller.getInstance().sendMessage(AppPrefs.getCircleId(getApplicationContext()), message);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("r", sourceTag);
        // Form data is saved only after initViews has created the views; before that, only "r" is
        // kept.
        if (photoChooseView != null) {
            outState.putStringArrayList("pics", photoChooseView.getAdapter().getPaths());
            outState.putString("goodstitle", titleInput.getText().toString());
            outState.putString("goodsprice", priceInput.getText().toString());
            outState.putString("goodsrepertory", repertoryInput.getText().toString());
            outState.putString("goodsdes", desInput.getText().toString());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Before the views exist there is nothing to lose, so the screen closes directly.
        if (titleInput == null || photoChooseView == null) {
            super.onBackPressed();
            return;
        }
        String title = titleInput.getText().toString();// 标题
        String repertory = repertoryInput.getText().toString();// 库存
        String price = priceInput.getText().toString();// 价格
        ArrayList<String> urls = photoChooseView.getAdapter().getPaths();
        // The description is not checked; only an empty title, stock, price and photo list close
        // the screen without the abandon prompt.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(repertory) && TextUtils.isEmpty(price) && urls.isEmpty()) {
            super.onBackPressed();
        } else {
            new MessageBoxDialog.MessageBoxBuilder(this, 2)
                    .setMessage(R.string.poster_msg_abandon, R.style.MessageBoxMessageStyle)
                    .setPositiveButton(R.string.sure, R.style.DoneButtonStyle, R.drawable.btn_positive_bg,
                            new DismissAndFinishListener(this))
                    .setNegativeButton(R.string.cancel, R.style.CancelButtonStyle, R.drawable.btn_negative_bg,
                            new DismissDialogListener(this)).create().show();
        }
    }

    @Override
    public void onChoosePhotoCancelled() {
    }

    @Override
    public void onChoosePhoto(String file) {
        // A single pick is appended to the current photos.
        photoChooseView.getAdapter().addPath(file);
    }

    @Override
    public void onChoosePhoto(String[] files) {
        // A multi-pick replaces the whole photo list instead of appending.
        photoChooseView.getAdapter().clearPaths();
        photoChooseView.getAdapter().addPaths(files);
    }

    @Override
    public void onChoosePhoto(Bitmap map) {
    }

    void showShareDialog(ShareInfo baseBean) {
        // Copies the share info into a GoodsItem for the share dialog; the goods image reuses
        // shareImg and the title comes from the current input.
        GoodsItem shareGoods = new GoodsItem();
        shareGoods.shareTitle = baseBean.shareTitle;
        shareGoods.shareCircleTitle = baseBean.shareCircleTitle;
        shareGoods.twitterId = baseBean.twitterId;
        shareGoods.shopId = AppPrefs.getShopId(this);
        shareGoods.shareDesc = baseBean.shareDesc;
        shareGoods.shareImg = baseBean.shareImg;
        shareGoods.goodsImg = baseBean.shareImg;
        shareGoods.shareUrl = baseBean.shareUrl;
        shareGoods.goodsTitle = titleInput.getText().toString().trim();
        // The price is filled only when the stored share response carries one.
        if (shareInfoResponse != null && shareInfoResponse.data != null && shareInfoResponse.data.sharePrice != null) {
            shareGoods.goodsPrice = shareInfoResponse.data.sharePrice;
        }
        GoodsShareDialog dialog = new GoodsShareDialog(this, shareGoods);
        dialog.show();
        dialog.setOnShowListener(new DecorClearShowListener(this));
        dialog.setOnDismissListener(new DismissFinishListener(this));
    }

    @Override
    public void onDeleteClcik(SkuLayout sku) {
        // The row leaves both the view tree and skuLayouts, keeping the two in step.
        loadingWrap.removeView(sku);
        skuLayouts.remove(sku);
        // Removing the last row brings the default row back with that row's values; for example
        // deleting a sole row with 12.5 and 3 fills the default inputs with 12.5 and 3.
        if (skuLayouts.isEmpty()) {
            findViewById(R.id.first_edit).setVisibility(View.VISIBLE);
            priceInput.setText(sku.getPrice());
            repertoryInput.setText(sku.getCount());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the selection list held through PhotoGridAdapter, so the next picker session
        // starts with no pictures selected.
        PhotoGridAdapter.getSelectedPics().clear();
    }
}
