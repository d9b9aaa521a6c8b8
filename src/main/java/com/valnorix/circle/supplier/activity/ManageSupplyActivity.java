/*
 * Add-or-edit form for a supplier's goods, covering title, description, up to nine pictures,
 * category, spec, freight template, proxy price template, price and stock, and sale status.
 * onCreate reads the intent extras. An empty twitter_id means add mode: the form is filled empty
 * and both template lists are requested. Otherwise the goods detail is requested behind a loading
 * view. On submit, the fields are validated in order and each picture is resolved to a remote URL,
 * reusing known URLs or uploading the rest. The per-slot array uploadedUrls is shared with the
 * upload callbacks. submitGoods sends addGoods or updateGoods only once every slot holds a usable
 * URL.
 */
package com.valnorix.circle.supplier.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valnorix.json.ActivityHelper;
import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.api.GoodsApi;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.photo.activity.PhotoChooseActicity;
import com.valnorix.circle.photo.views.PhotoChooseView;
import com.valnorix.circle.supplier.dialog.TemplateWheelDialog;
import com.valnorix.circle.supplier.dialog.WheelPickerDialog;
import com.valnorix.circle.supplier.model.ProxyTemplateModel;
import com.valnorix.circle.supplier.model.SpecModel;
import com.valnorix.circle.supplier.model.SupplierGoodsDateilModel;
import com.valnorix.circle.supplier.model.TemplateListResponse;
import com.valnorix.circle.util.ImageUtils3;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.views.CustomButton;
import com.valnorix.circle.views.CustomCheckBox;
import com.valnorix.circle.views.CustomEditText;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.circle.views.SettingItemLayout;
import com.valnorix.circle.views.picker.CategoryPickerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class ManageSupplyActivity extends PhotoChooseActicity implements
        View.OnClickListener {
    public static final int ADD_GOODS_CODE = 1001;
    public static final int OFF_SHELF_GOODS = 1002;// 下架商品
    /**
     * onActivityResult acts only on results carrying this code, which onClick uses when it opens
     * the spec page.
     */
    public static final int REQUEST_SELECT_SPEC = 1003;
    @Bind(R.id.circle_goods_picchoose)
    PhotoChooseView mChooseView;
    @Bind(R.id.goods_title)
    EditText mGoodsTitleEditText;
    @Bind(R.id.goods_des)
    EditText mGoodsDesEditText;
    @Bind(R.id.stl_category)
    SettingItemLayout mCategoryItemLayout;
    @Bind(R.id.stl_spec)
    SettingItemLayout mSpecItemLayout;
    @Bind(R.id.stl_freight)
    SettingItemLayout mFreightItemLayout;
    @Bind(R.id.stl_templates)
    SettingItemLayout mTemplateItemLayout;
    @Bind(R.id.update_goods_status)
    RadioGroup mRadioGroup;
    @Bind(R.id.circle_goods_repertory)
    CustomEditText mGoodsRepertoryEditText;
    @Bind(R.id.circle_goods_price)
    CustomEditText mGoodsPriceEditText;
    @Bind(R.id.cb_sync_goods)
    CustomCheckBox cb_sync_goods;
    @Bind(R.id.btn_ok)
    CustomButton operateBtn;
    private Intent intent;
    private String goodsId;
    /**
     * Replaced by the goods_state extra, which defaults to 0, and by the loaded detail in
     * fillForm. fillForm uses it to choose the status radio button, and updateGoods sends it.
     */
    int goodsState = 1;// 0不显示状态，1上架，其他为下架
    /**
     * Passed as the add-time status argument by addGoods only.
     */
    int addState = 1;
    /**
     * Holds one remote URL per picture slot, in picture order, and is rebuilt on each upload pass.
     * submitGoods reads a "fail" entry as a failed upload and an empty entry as not yet resolved.
     */
    String[] uploadedUrls;
    /**
     * Null or empty selects add mode in onCreate and addGoods in submitGoods. Otherwise the screen
     * edits existing goods.
     */
    String twitterId;
    /**
     * The freight row in onClick does nothing while this is null.
     */
    List<TemplateListResponse.TemplateItem> freightList;

    /**
     * The proxy template row in onClick does nothing while this is null.
     */
    List<ProxyTemplateModel.Data.ProxyPriceTemplate> templateList;
    /**
     * Its templateId is sent as the freight id; when nothing is selected, null is sent.
     */
    TemplateListResponse.TemplateItem selectedFreight;
    ProxyTemplateModel.Data.ProxyPriceTemplate selectedTemplate;
    /**
     * When null, initFreight preselects template "0" and the category picker opens without a
     * preselection.
     */
    SupplierGoodsDateilModel goodsDetail;
    private String[] selectPaths;
    /**
     * The form values copied by submit and restoreState. addGoods and updateGoods send these price
     * and repertory fields rather than any parameter.
     */
    private String title = "";
    private String price = "";
    private String repertory = "";
    private String description = "";
    /**
     * The starting picture list, built from intent paths and replaced by the detail's pictures or
     * by restored state. scanMediaFile searches it to map a cached local file back to its source
     * path.
     */
    private ArrayList<String> pictures = new ArrayList<String>();
    /**
     * uploadPictures reuses the URL stored for a local path instead of uploading that path again.
     */
    Map<String, String> uploadedUrlCache = new HashMap<String, String>();
    /**
     * Appended to the spec page address and sent with both add and update.
     */
    String cid;
    /**
     * Null until it is loaded from the detail or returned by the spec page. It is serialized for
     * that page and for the add and update requests, where null becomes "".
     */
    SpecModel spec;
    private ActivityHelper gson = new ActivityHelper();

    /**
     * Layout and binding must come first because fillForm and setTitle touch bound views.
     * readIntentExtras must run before the twitterId test that picks the mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_supply);
        ButterKnife.bind(this);
        readIntentExtras();
        if (TextUtils.isEmpty(twitterId)) {
            this.setTitle(getString(R.string.supply_goods_add));
            operateBtn.setText(R.string.release_text);
            fillForm(null);
            loadCategories();
            loadProxyTemplates();
        } else {
            operateBtn.setText(R.string.finish);
            this.setTitle(getString(R.string.supply_goods_edit));
            loadGoodsDetail(twitterId, goodsId);
        }
    }

    /**
     * Only non-empty extras replace twitterId and goodsId. A missing goods_state yields 0, which
     * makes fillForm hide the status radio group. Paths from selectpath are appended to pictures.
     */
    private void readIntentExtras() {
        intent = getIntent();
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("twitter_id"))) {
                twitterId = intent.getStringExtra("twitter_id");
            }
            if (!TextUtils.isEmpty(intent.getStringExtra("goods_id"))) {
                goodsId = getIntent().getStringExtra("goods_id");
            }
            selectPaths = intent.getStringArrayExtra("selectpath");
            if (selectPaths != null) {
                pictures.addAll(Arrays.asList(selectPaths));// 赋值
            }
            goodsState = intent.getIntExtra("goods_state", 0);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        topBar.setTitle(title.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mChooseView != null && mChooseView.getAdapter() != null) {
            mChooseView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Both modes go through here; model is null in add mode. The listeners are attached on every
     * call, and one watcher serves both the price field and the stock field.
     */
    void fillForm(SupplierGoodsDateilModel model) {
        enableFocusCheck();
        mGoodsDesEditText.setOnTouchListener(new ManageSupplyTouchListener(this));
        mChooseView.setCanDrag(true);
        mRadioGroup.setOnCheckedChangeListener(new SaleTypeCheckListener(this));
        cb_sync_goods.setOnCheckedChangeListener(new SwitchCheckListener(this));
        PriceInputWatcher priceWatcher = new PriceInputWatcher(this);
        mGoodsPriceEditText.addTextChangedListener(priceWatcher);
        mGoodsRepertoryEditText.addTextChangedListener(priceWatcher);

        if (model != null && model.data != null) {
            mGoodsTitleEditText.setText(model.data.title);
            mGoodsDesEditText.setText(model.data.description);
            // Joins the category names with ">" and deletes the trailing one. For example, names A
            // and B build "A>B>", and deleting the last ">" gives "A>B".
            StringBuffer categroyName = new StringBuffer();
            for (SupplierGoodsDateilModel.SortItem item : model.data.categories) {
                categroyName.append(item.sortName).append(">");
            }
            categroyName.deleteCharAt(categroyName.lastIndexOf(">"));
            mCategoryItemLayout.setTips(categroyName.toString());
            if (model.data.pictures != null && !model.data.pictures.isEmpty()) {
                pictures = model.data.pictures;
            }
            // Goods that have specs mark the spec row as edited, hide the first_edit price and
            // stock block, and rebuild spec from the detail. Otherwise the block shows the single
            // price and stock.
            if (model.data.specs != null && model.data.specs.size() > 0) {
                mSpecItemLayout.setVisibility(View.VISIBLE);
                mSpecItemLayout.setTips("已编辑");
                findViewById(R.id.first_edit).setVisibility(View.GONE);
                spec = new SpecModel();
                spec.skuInfos = model.data.specs;
                spec.selectSkuSizes = model.data.skuSizes;
                spec.selectSkuColors = model.data.skuColors;
            } else {
                findViewById(R.id.first_edit).setVisibility(View.VISIBLE);
                mGoodsPriceEditText.setText(String.valueOf(model.data.price));
                mGoodsRepertoryEditText.setText(String.valueOf(model.data.repertory));
            }

            goodsState = model.data.goodsState;

        } else {
            mSpecItemLayout.setVisibility(View.GONE);
        }
        // Caps the picture grid at nine and hands it the current list. A second refresh is posted
        // to run 100 ms later.
        mChooseView.getAdapter().setMaxCount(9);
        mChooseView.getAdapter().setPaths(pictures);
        mChooseView.postDelayed(new RefreshAdapterRunnable(this), 100);

        // A non-zero state hides the sync checkbox and checks the "sale" button for 1 or the "off
        // shelf" button for any other value. For 0, only the radio group is hidden.
        if (goodsState != 0) {
            findViewById(R.id.cb_sync_goods).setVisibility(View.GONE);
            findViewById(R.id.update_goods_status).setVisibility(View.VISIBLE);
            mRadioGroup.check(goodsState == 1 ? R.id.radio_sale : R.id.radio_off_shelf);
        } else {
            findViewById(R.id.update_goods_status).setVisibility(View.GONE);
        }
    }

    /**
     * Preselects a freight template: id "0" in add mode, or the detail's freightId in edit mode.
     * The first match wins. When nothing matches, the tips and selectedFreight stay as they were.
     */
    public void initFreight(List<TemplateListResponse.TemplateItem> freightList) {
        for (TemplateListResponse.TemplateItem item : freightList) {
            if ((goodsDetail == null && "0".equals(item.templateId))
                    || (goodsDetail != null && item.templateId.equals(goodsDetail.data.freightId))) {
                mFreightItemLayout.setTips(item.templateName);
                selectedFreight = item;
                break;
            }
        }
    }

    /**
     * Returns true without checking when the first_edit block is hidden, which happens when specs
     * carry the prices. When both fields are empty, their concatenation is empty and the price
     * toast appears without moving focus. Example: price "" and stock "5" concatenate to "5", so
     * the price branch shows its toast, focuses the price field and returns false.
     */
    private boolean validatePriceAndStock() {
        boolean ret = true;
        if (findViewById(R.id.first_edit).getVisibility() == View.VISIBLE) {
            String price = mGoodsPriceEditText.getText().toString() + mGoodsRepertoryEditText.getText().toString();
            if (!TextUtils.isEmpty(price)) {
                if (TextUtils.isEmpty(mGoodsPriceEditText.getText().toString())) {
                    CustomToast.makeToast(ManageSupplyActivity.this, "请填写价格", 2000).show();
                    mGoodsPriceEditText.requestFocus();
                    ret = false;
                } else if (TextUtils.isEmpty(mGoodsRepertoryEditText.getText().toString())) {
                    CustomToast.makeToast(ManageSupplyActivity.this, "请填写库存", 2000).show();
                    mGoodsRepertoryEditText.requestFocus();
                    ret = false;
                }
            } else {
                CustomToast.makeToast(ManageSupplyActivity.this, "请填写价格", 2000).show();
                ret = false;
            }

        }
        return ret;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                submit();
                break;
            case R.id.stl_category:// 所属类目
                // In edit mode the picker starts on the goods' current categories. The confirm
                // listener is attached after show.
                CategoryPickerDialog picker = new CategoryPickerDialog(ManageSupplyActivity.this);
                if (goodsDetail != null) {
                    picker.setSelection(goodsDetail.data.categories);
                }
                picker.show();
                picker.setOnConfirmListener(new CategorySelectListener(this));
                break;
            case R.id.stl_spec: {
                // Opens the spec web page with the current spec as JSON under "json". The chosen
                // spec comes back through onActivityResult with REQUEST_SELECT_SPEC.
                String route = UrlConfig.resolveMdWapUrl(this, "http://wap.example/goodsSku/goodsSku?try_back=1&cid=") + cid;
                UrlRouter.openWebViewForResult(ManageSupplyActivity.this, route, "json", gson.toJson(spec, SpecModel.class), REQUEST_SELECT_SPEC);
                break;
            }
            case R.id.stl_freight:
                if (freightList != null) {
                    WheelPickerDialog dialog = new WheelPickerDialog(ManageSupplyActivity.this, freightList, selectedFreight, new FreightSelectListener(this));

                    dialog.show();
                }
                break;
            case R.id.stl_templates:
                if (templateList != null) {
                    TemplateWheelDialog templateDialog = new TemplateWheelDialog(ManageSupplyActivity.this, templateList, selectedTemplate, new TemplateSelectListener(this));
                    templateDialog.show();
                }
                break;
        }
    }

    /**
     * The checks run in order and the first failure only shows a toast: title (trimmed), at least
     * one picture, category tips, then price and stock when those fields are shown, then
     * validatePriceAndStock. Only when all pass are the grid's paths copied into an array and
     * handed to uploadPictures.
     */
    private void submit() {
        title = mGoodsTitleEditText.getText().toString().trim();
        repertory = mGoodsRepertoryEditText.getText().toString();
        price = mGoodsPriceEditText.getText().toString();
        description = mGoodsDesEditText.getText().toString();
        ArrayList<String> picturePaths = mChooseView.getAdapter().getPaths();
        if (TextUtils.isEmpty(title)) {
            CustomToast.makeToast(ManageSupplyActivity.this, "商品标题不能为空!", 2000).show();
        } else if (picturePaths.isEmpty()) {
            CustomToast.makeToast(ManageSupplyActivity.this, "请至少添加一张商品图!", 2000).show();
        } else if (TextUtils.isEmpty(mCategoryItemLayout.getTips())) {
            CustomToast.makeToast(ManageSupplyActivity.this, "请选择类目!", 2000).show();
        } else if (mGoodsPriceEditText.isShown() && (TextUtils.isEmpty(price))) {
            CustomToast.makeToast(ManageSupplyActivity.this, "请填写商品价格!", 2000).show();
        } else if (mGoodsRepertoryEditText.isShown() && (TextUtils.isEmpty(repertory))) {
            CustomToast.makeToast(ManageSupplyActivity.this, "请填写商品库存!", 2000).show();
        } else if (validatePriceAndStock()) {
            if (findViewById(R.id.first_edit).getVisibility() == View.VISIBLE) {
                SupplierGoodsDateilModel.SkuPriceModel sku = new SupplierGoodsDateilModel.SkuPriceModel();
                sku.price = mGoodsPriceEditText.getText().toString();
                sku.repertory = mGoodsRepertoryEditText.getText().toString();
            }
            String[] paths = new String[picturePaths.size()];
            picturePaths.toArray(paths);
            uploadPictures(paths, title, description, repertory, price);
        }
    }

    /**
     * Returns the entry of pictures whose cached file path, per ImageUtils3, equals picturePath,
     * or picturePath itself when no entry matches. For example, a remote picture whose cached
     * local copy is picturePath maps back to its remote URL, so uploadPictures can reuse it
     * without uploading.
     */
    private String scanMediaFile(String picturePath) {
        String ret = picturePath;
        for (int i = 0; i < pictures.size(); i++) {
            String path = pictures.get(i);
            if (picturePath.equals(ImageUtils3.getCachedFilePath(this, path))) {
                ret = path;
                break;
            }
        }

        return ret;
    }

    private void uploadPictures(final String[] picturePaths, final String title, final String description, final String repertory, final String price) {

        // The first pass fills a slot and blanks its path when the path is already remote, maps to
        // a remote entry through scanMediaFile, or has a cached upload. Example: three paths,
        // namely a remote URL, an unknown local file and a cached local file, leave slot 1 null
        // and its path intact.
        showValnorixDialog("上传图片中...", false);
        uploadedUrls = new String[picturePaths.length];
        int sizeOf = 0;
        for (int i = 0; i < picturePaths.length; i++) {
            if (picturePaths[i].startsWith("http")) {
                uploadedUrls[i] = picturePaths[i];
                picturePaths[i] = "";
            } else if (scanMediaFile(picturePaths[i]).startsWith("http")) {
                uploadedUrls[i] = scanMediaFile(picturePaths[i]);
                picturePaths[i] = "";
            } else if (uploadedUrlCache.containsKey(picturePaths[i])) {
                uploadedUrls[i] = uploadedUrlCache.get(picturePaths[i]);
                picturePaths[i] = "";
            }
        }
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("r", sourceTag));
        // Starts one upload for each path still non-empty, passing its index so the callback can
        // identify the slot. sizeOf counts the uploads started; in the example it is 1, so
        // submission waits for the callbacks.
        for (int i = 0; i < picturePaths.length; i++) {
            if ("fail".equals(uploadedUrls[i])) {
                break;
            }
            if (!TextUtils.isEmpty(picturePaths[i])) {
                ApiClient.getInstance().upload(this, "picture/upload", params, new UploadPicCallback(ManageSupplyActivity.this, i, picturePaths, title, description, repertory, price), picturePaths[i], true);
                sizeOf++;
            }
        }
        // When every picture was already resolved, no callback will fire, so submission happens
        // here.
        if (sizeOf == 0) {
            submitGoods(title, description, repertory, price);
        }
    }

    /**
     * Scans the slots in order. An empty slot returns silently because an upload is still pending.
     * A "fail" slot shows the retry toast, but only when no empty slot comes before it. Once every
     * slot holds a URL, twitterId chooses between add and update. A null uploadedUrls does
     * nothing.
     */
    void submitGoods(String title, String description, String repertory2, String price2) {
        if (uploadedUrls != null) {
            for (String url : uploadedUrls) {
                if ("fail".equals(url)) {
                    CustomToast.makeToast(ManageSupplyActivity.this, "网络不给力，图片上传失败，请重试", 2000).show();
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    return;
                }
            }
            if (TextUtils.isEmpty(twitterId)) {
                addGoods(title, description, uploadedUrls);
            } else {
                updateGoods(title, description, repertory2, price2, uploadedUrls);
            }

        }
    }

    /**
     * Shows the loading view until SupplyDetailCallback, which receives it, handles the response.
     * The retry listener keeps the same two ids so a retry repeats this request.
     */
    void loadGoodsDetail(String twitterId, String goodsId) {
        final LoadingView loadingView = (LoadingView) findViewById(R.id.loadingwrap);
        loadingView.showLoading();
        loadingView.setOnRetryListener(new ManageSupplyRetryListener(this, twitterId, goodsId));
        GoodsApi.getInstance().getSpGoodsInfo(this, twitterId, goodsId, new SupplyDetailCallback(this, loadingView));
    }


    /**
     * Requests the freight template list; FreightCallback receives the result.
     */
    final void loadCategories() {
        GoodsApi.getInstance().getFreightTemplate(ManageSupplyActivity.this, new FreightCallback(this));
    }

    /**
     * 获取代理价模板列表
     */
    final void loadProxyTemplates() {
        // Asks for page 1 with a page size of Integer.MAX_VALUE so that a single page can hold
        // every template.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("page", "1"));
        params.add(new BasicNameValuePair("page_size", String.valueOf(Integer.MAX_VALUE)));
        ApiClient.getInstance().request(this, "fenxiao/spAgentTempList", params, new ProxyTemplateListCallback(this));
    }

    /**
     * An empty second argument is sent as "-1". Unselected freight and proxy templates are sent as
     * null, the first slot gets a null sell time, the status is fixed at "1", and addState fills
     * the add-status slot.
     */
    private void addGoods(String title, String categoryId, String[] pictures) {
        String freightId = (selectedFreight != null) ? selectedFreight.templateId : null;
        String sellTime = null;
        String proxyTemplateId = (selectedTemplate != null) ? selectedTemplate.templateId : null;
        if (TextUtils.isEmpty(categoryId)) {
            categoryId = "-1";
        }
        String specs = (spec == null) ? "" : gson.toJson(spec, SpecModel.class);
        GoodsApi.getInstance().addSpGoods(ManageSupplyActivity.this, sellTime, title, categoryId, pictures, cid, specs, String.valueOf(1), freightId, proxyTemplateId, String.valueOf(addState), price, repertory, new PublishCallback(this));
    }

    /**
     * Uses the same addSpGoods call as addGoods, but passes twitterId where addGoods passes the
     * sell time and goodsState as the status, and sends null for the add-status slot. The price
     * and stock sent are this.price and this.repertory, not the parameters with the same names.
     */
    private void updateGoods(String title, String categoryId, String repertory, String price, String[] pictures) {
        showValnorixDialog("商品更新中");
        String freightId = (selectedFreight != null) ? selectedFreight.templateId : null;
        String proxyTemplateId = (selectedTemplate != null) ? selectedTemplate.templateId : null;
        if (TextUtils.isEmpty(categoryId)) {
            categoryId = "-1";
        }

        final String specs = (spec == null) ? "" : gson.toJson(spec, SpecModel.class);
        GoodsApi.getInstance().addSpGoods(ManageSupplyActivity.this, twitterId, title, categoryId, pictures, cid, specs, String.valueOf(goodsState), freightId, proxyTemplateId, null, this.price, this.repertory, new UpdateGoodsCallback(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the pictures, sourceTag and the four text fields under the keys that restoreState
        // reads back.
        outState.putStringArrayList("pics", mChooseView.getAdapter().getPaths());
        outState.putString("r", sourceTag);
        outState.putString("goodstitle", mGoodsTitleEditText.getText().toString());
        outState.putString("goodsprice", mGoodsPriceEditText.getText().toString());
        outState.putString("goodsrepertory", mGoodsRepertoryEditText.getText().toString());
        outState.putString("goodsdes", mGoodsDesEditText.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    /**
     * A saved list replaces pictures and the grid's paths. Each saved string replaces its field
     * only when non-empty. All four text fields are then rewritten from the fields, so an empty
     * saved value leaves whatever value the field already held.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.getStringArrayList("pics") != null) {
                pictures = savedInstanceState.getStringArrayList("pics");
                mChooseView.getAdapter().setPaths(pictures);
            }
            if (!TextUtils.isEmpty(savedInstanceState.getString("r"))) {
                sourceTag = savedInstanceState.getString("r");
            }
            if (!TextUtils.isEmpty(savedInstanceState.getString("goodstitle"))) {
                title = savedInstanceState.getString("goodstitle");
            }
            if (!TextUtils.isEmpty(savedInstanceState.getString("goodsprice"))) {
                price = savedInstanceState.getString("goodsprice");
            }
            if (!TextUtils.isEmpty(savedInstanceState.getString("goodsrepertory"))) {
                repertory = savedInstanceState.getString("goodsrepertory");
            }
            if (!TextUtils.isEmpty(savedInstanceState.getString("goodsdes"))) {
                description = savedInstanceState.getString("goodsdes");
            }
            mGoodsTitleEditText.setText(title);
            mGoodsDesEditText.setText(description);
            mGoodsPriceEditText.setText(price);
            mGoodsRepertoryEditText.setText(repertory);

        }
    }

    @Override
    public void onBackPressed() {
        // Leaves at once when the views are not bound, for example after unbind, since the reads
        // below would fail.
        if(mGoodsDesEditText == null || mGoodsRepertoryEditText ==null ||mGoodsPriceEditText == null || mChooseView == null ){
            super.onBackPressed();
            return ;
        }
        String goodsTitle = mGoodsTitleEditText.getText().toString();
        String goodsRepertory = mGoodsRepertoryEditText.getText()
                .toString();
        String goodsPrice = mGoodsPriceEditText.getText().toString();
        ArrayList<String> goodsPicslist = mChooseView.getAdapter().getPaths();
        // Leaves without asking only when title, stock and price are all empty and no picture is
        // chosen; description is not checked. Otherwise a confirmation dialog finishes the
        // activity on confirm or closes itself on cancel.
        if (TextUtils.isEmpty(goodsTitle) && TextUtils.isEmpty(goodsRepertory) && TextUtils.isEmpty(goodsPrice) && goodsPicslist.isEmpty()) {
            super.onBackPressed();
            return;
        } else {
            new MessageBoxDialog.MessageBoxBuilder(ManageSupplyActivity.this, 2).setMessage(R.string.poster_msg_abandon,
                    R.style.MessageBoxMessageStyle)
                    .setPositiveButton(R.string.sure, R.style.DoneButtonStyle, R.drawable.btn_positive_bg, new FinishActivityListener(this))
                    .setNegativeButton(R.string.cancel, R.style.CancelButtonStyle, R.drawable.btn_negative_bg, new DismissDialogListener2(this)).create().show();
        }
    }

    @Override
    public void onChoosePhoto(String path) {
        // Appends a single chosen photo to the grid.
        mChooseView.getAdapter().addPath(path);
    }

    @Override
    public void onChoosePhoto(String[] paths) {
        // A multi-photo result replaces the whole grid rather than adding to it.
        mChooseView.getAdapter().clearPaths();
        mChooseView.getAdapter().addPaths(paths);
    }

    @Override
    public void onChoosePhoto(Bitmap bitmap) {
    }

    /**
     * A returned spec marks the spec row as edited and hides the first_edit block. As a result,
     * validatePriceAndStock skips its checks and later edits rely on the spec. A null result or a
     * non-OK result changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_SPEC) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    spec = data.getParcelableExtra("selectSpec");
                    if (spec != null) {
                        mSpecItemLayout.setTips("已编辑");
                        findViewById(R.id.first_edit).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

}
