/*
 * Lets the user apply a filter and a stamp to an image and returns the outcome to the caller as an
 * ImageEffectTransferModel result. onCreate reads the image URI and an optional transfer model
 * from the intent. initViews then sizes the layout, starts loading the image into both a square
 * preview and the effect view, and builds one horizontal selector row: the shared stamp list
 * followed by the filters read from resources. Taps on that row swap the filter or load a stamp
 * into the effect view, tracked through checkedMap and the selected fields. The finish button
 * either saves a new JPEG through the effect view or hands back the input URI unchanged.
 */
package com.valnorix.circle.photo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.photo.model.BaseItem;
import com.valnorix.circle.photo.model.ImageCropParams;
import com.valnorix.circle.photo.model.ImageEffectTransferModel;
import com.valnorix.circle.photo.model.PhotoItem;
import com.valnorix.circle.photo.model.RemotePhotoItem;
import com.valnorix.circle.util.ImageUtils;
import com.valnorix.circle.util.ImageUtils3;
import com.valnorix.circle.views.CustomToast;
import com.fentelio.FenteLioViewWithStamp;
import com.fentelio.filter.MLSFilter;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片特效包括滤镜、水印模块，可以先处理其中任意一个或者全部
 */
public class ImageFilterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Used both to read the incoming model in readIntentData and to store the outgoing model in
     * the result bundle built in onClick.
     */
    public static final String IMAGEEFFECT_TRANSFER_MODEL = "ImageEffectTransferModel";//  数据传递key
    /**
     * Selector tile size in dp. It is static, so once adjustLayoutForSmallScreen lowers it to 45,
     * every later instance in the same process keeps the smaller value.
     */
    static int itemSizeDp = 64;
    private static int itemSpacingDp = 15;
    /**
     * Sent as the "from" extra of the unchanged-image result.
     */
    static String activityName = "ImageFilterActivity";
    /**
     * Static and public, so its contents are shared by every instance. Its size is the offset at
     * which filter entries begin in selectorItems and in the checkedMap positions.
     */
    public static List<RemotePhotoItem> mEffectStampList = new ArrayList<RemotePhotoItem>();
    private View bottomBar;
    private View selectorLayout;
    View loadingView;
    private View cancelButton;
    private View finishButton;
    ImageView tempImageView;
    /**
     * Effect view that holds the image, applies the current filter, shows a stamp and saves the
     * result. Its image listener is registered in loadImage before setImage is called.
     */
    FenteLioViewWithStamp mainImageView;
    private ImageFilterActivity.SelectorAdapter selectorAdapter;
    GridView selectorGrid;
    HorizontalScrollView selectorScrollView;
    /**
     * Maps each selector position to whether it is the checked tile. getView unboxes these values,
     * so every position needs an entry; populateSelector creates them.
     */
    private HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
    private String sourceId;
    /**
     * Index into filterItems, not into the selector row. -1 means no preselection;
     * selectCurrentItem adds the stamp count to get the grid position.
     */
    int selectedIndex = -1;
    private String selectedFilterName = "";
    private String selectedStampLabel = "";
    Uri imageUri;
    /**
     * Name of the last produced file under Pictures/FenteLio. The finish button deletes that file
     * before saving under a new timestamp name.
     */
    String outputFileName = "";
    private List<BaseItem> selectorItems = new ArrayList<BaseItem>();
    List<PhotoItem> filterItems = new ArrayList<PhotoItem>();
    private ImageEffectTransferModel transferModel;

    /**
     * Filter and stamp chosen so far. They are seeded from the transfer model in loadImage and
     * updated by onItemClick.
     */
    PhotoItem selectedFilter = null;
    RemotePhotoItem selectedStamp = null;

    /**
     * While true, the finish button does nothing; this class only reads the flag.
     */
    boolean finishing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.image_filter_layout);
        Intent atIntent = getIntent();
        sourceId = atIntent.getStringExtra("r");
        // Must run before initViews, because loadImage inside initViews reads imageUri and
        // transferModel.
        readIntentData();
        initViews();
    }
   

    private void readIntentData() {
        Intent iData = getIntent();
        if (iData != null && iData.getData() != null)
            imageUri = iData.getData();

        if (iData != null && iData.getExtras() != null) {
            // getParcelable yields null when the key is absent, which sends loadImage down the
            // plain path with ImageFilterDoneCallback.
            ImageEffectTransferModel tmpModel = iData.getExtras().getParcelable(IMAGEEFFECT_TRANSFER_MODEL);
            transferModel = tmpModel;
        }
    }

    private void initViews() {

        cancelButton = this.findViewById(R.id.imagefilter_btn_cancel);
        cancelButton.setOnClickListener(this);
        finishButton = this.findViewById(R.id.imagefilter_btn_finish);
        finishButton.setOnClickListener(this);
        loadingView = this.findViewById(R.id.imagefilter_loading);

        tempImageView = (ImageView)this.findViewById(R.id.imagefilter_image_temp);
        // The temporary preview is a square as wide as the screen and is shown while the effect
        // view loads.
        RelativeLayout.LayoutParams tempLp = new RelativeLayout.LayoutParams(UrlConfig.screenWidth, UrlConfig.screenWidth);
        tempImageView.setLayoutParams(tempLp);

        mainImageView = (FenteLioViewWithStamp)this.findViewById(R.id.imagefilter_image);
        // Must follow the finishButton lookup, since the compact branch edits the finish button's
        // layout params.
        adjustLayoutForSmallScreen();

        // Image loading starts before the selector is built; the selector setup does not read the
        // image.
        loadImage();
        selectorScrollView = (HorizontalScrollView)this.findViewById(R.id.imagefilter_selector_parent);
        selectorGrid = (GridView)this.findViewById(R.id.imagefilter_selector);
        selectorAdapter = new SelectorAdapter();
        selectorGrid.setAdapter(selectorAdapter);
        selectorGrid.setOnItemClickListener(this);

        this.initData2();
    }

    /**
     * according to the size of screen, 
     * adjust bottom bar's height and margins, to avoid bottom bar's overlapping with image preview area.
     */
    private void adjustLayoutForSmallScreen() {
        // these value are related to layout file. remember to consider if they should be modified
        int expect_bottombar_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 164, getResources()
                .getDisplayMetrics());
        int expect_finishButton_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
                .getDisplayMetrics());
        int expect_margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                .getDisplayMetrics());
        // Space left below a square image of screen width, minus the 164 dp the bar needs. For
        // example, 480x640 px at density 1.5 gives 160 - 246 = -86, so the compact branch runs;
        // 1080x1920 at density 3 gives 840 - 492 = 348, and nothing changes. Math.abs makes
        // landscape dimensions give the same result.
        int deltaHeight = Math.abs(UrlConfig.screenHeight - UrlConfig.screenWidth) - expect_bottombar_height;

        bottomBar = this.findViewById(R.id.imagefilter_bottom_bar);
        selectorLayout = this.findViewById(R.id.imagefilter_selector_layout);
        if (deltaHeight < 0) {
            RelativeLayout.LayoutParams bottom_bar_lp = (RelativeLayout.LayoutParams)bottomBar.getLayoutParams();
            bottom_bar_lp.topMargin = expect_margin;
            bottom_bar_lp.bottomMargin = expect_margin;
            bottomBar.setLayoutParams(bottom_bar_lp);
            RelativeLayout.LayoutParams imgBtnLp = (RelativeLayout.LayoutParams)finishButton.getLayoutParams();
            imgBtnLp.width = expect_finishButton_height;
            imgBtnLp.height = expect_finishButton_height;
            finishButton.setLayoutParams(imgBtnLp);

            RelativeLayout.LayoutParams selectorLayoutlp = (RelativeLayout.LayoutParams)selectorLayout
                    .getLayoutParams();
            selectorLayoutlp.topMargin = expect_margin;
            selectorLayout.setLayoutParams(selectorLayoutlp);

            // Shrinking the static tile sizes here changes the grid that populateSelector builds
            // later in initViews.
            itemSizeDp = 45;
            itemSpacingDp = 8;
        }
    }

    private void loadImage() {
        showLoading(true);
        tempImageView.setVisibility(View.VISIBLE);

        if (transferModel != null) {
            // Returns before either view receives an image when the model carries no URI.
            if (transferModel.imageUri == null)
                return;
            imageUri = transferModel.imageUri;

            outputFileName = transferModel.fileName;
            final PhotoItem initFilterItem = transferModel.filterItem;
            final RemotePhotoItem initStampItem = transferModel.stampItem;
            final ImageCropParams initCropParams = transferModel.cropParams;

            selectedFilter = initFilterItem;
            selectedStamp = initStampItem;

            // The load callback gets the model's initial filter, stamp and crop so they can be
            // applied once the effect view has its bitmap. It must be registered before setImage
            // below.
            mainImageView.setOnSetImageBitmapListener(new ImageFilterLoadCallback(this, initFilterItem, initStampItem,
                    initCropParams));
        } else {
            mainImageView.setOnSetImageBitmapListener(new ImageFilterDoneCallback(this));

        }

        String fPath = "";
        if (imageUri != null) {
            // Only file URIs are decoded directly from their path through loadUprightBitmap. Other
            // schemes leave fPath empty and are handed to setImageURI.
            if (imageUri.getScheme().equals("file"))
                fPath = imageUri.getEncodedPath();
            if ("".equals(fPath))
                tempImageView.setImageURI(imageUri);
            else
                tempImageView.setImageBitmap(ImageUtils.loadUprightBitmap(fPath));

            // Both views load the same URI; the temp view covers the wait until the effect view's
            // listener fires.
            mainImageView.setImage(imageUri);
        }
    }

    private void initData2() {
        loadFilterItems();
        setupSelector();
    }

    
    private void loadFilterItems() {
        String[] comNames = getResources().getStringArray(R.array.filter_name);
        String[] comClassNames = getResources().getStringArray(R.array.filter_class);
        TypedArray typedArray = getResources().obtainTypedArray(R.array.filter_img);
        // The item count is the smallest of the three resource array lengths. For example, 10
        // names, 12 classes and 11 icons give 10 filters, so the extra entries in the longer
        // arrays are ignored rather than read past the end of the shortest.
        int comImgLen = comNames.length > comClassNames.length ? comClassNames.length : comNames.length;
        comImgLen = comImgLen > typedArray.length() ? typedArray.length() : comImgLen;
        for (int i = 0; i < comImgLen; ++i) {
            PhotoItem filterItem = new PhotoItem();
            filterItem.name = comNames[i];
            filterItem.type = 0;
            filterItem.className = comClassNames[i];
            // A missing icon entry yields -1 as its resource id.
            filterItem.iconResId = typedArray.getResourceId(i, -1);
            filterItems.add(filterItem);
        }
        // The starting name is the first filter's, so tapping that tile before any other returns
        // early in onItemClick. With no filters, get(0) throws.
        selectedFilterName = filterItems.get(0).name;
    }

    private void setupSelector() {
        populateSelector();
    }

    final void selectCurrentItem() {
        if (selectedIndex != -1) {
            selectedFilterName = filterItems.get(selectedIndex).name;

            // Select the bitmap
            for (int i = 0; i < selectorItems.size(); ++i) {
                // Filters sit after all stamps in the grid, so with 3 stamps and selectedIndex 2,
                // the checked position is 5.
                if (i == mEffectStampList.size() + selectedIndex)
                    checkedMap.put(i, true);
                else
                    checkedMap.put(i, false);
            }
            
            // Scrolling is posted on a Handler with a 5 ms delay instead of running inline, so it
            // happens after this method returns.
            new Handler().postDelayed(new ScrollToStampRunnable(ImageFilterActivity.this), 5);
            
            selectorGrid.setSelection(mEffectStampList.size() + selectedIndex);

            selectorAdapter.notifyDataSetChanged();
        }
    }

    private void populateSelector() {
        // Stamps come first, then filters; the stamp count is used as the filter offset throughout
        // the class.
        selectorItems.addAll(mEffectStampList);
        selectorItems.addAll(filterItems);
        selectorAdapter.notifyDataSetChanged();

        for (int i = 0; i < selectorItems.size(); ++i) {
            // By default the first filter tile is checked; with 3 stamps and 10 filters, that is
            // position 3 of 13.
            if (i == mEffectStampList.size())
                checkedMap.put(i, true);
            else
                checkedMap.put(i, false);
        }

        // Replaces the default check when selectedIndex has been set.
        selectCurrentItem();

        int count = selectorItems.size();
        int itemSizePx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemSizeDp, getResources()
                .getDisplayMetrics());
        int itemSpacingPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemSpacingDp, getResources()
                .getDisplayMetrics());
        // The grid becomes one row of count columns, as wide as all its tiles, which the
        // surrounding HorizontalScrollView scrolls. For example, 64 dp + 15 dp at density 2 is 158
        // px, and 13 items give 2054 px.
        int totalWidth = (itemSizePx + itemSpacingPx) * count;
        LinearLayout.LayoutParams pLp = new LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        pLp.gravity = Gravity.CENTER;
        selectorGrid.setLayoutParams(pLp);
        selectorGrid.setColumnWidth(itemSizePx);
        selectorGrid.setHorizontalSpacing(itemSpacingPx);
        selectorGrid.setStretchMode(GridView.NO_STRETCH);
        selectorGrid.setNumColumns(count);
    }

    /**
     * Adapter over selectorItems that draws filters (type 0) and stamps (type 1) as thumbnail
     * tiles with captions.
     */
    class SelectorAdapter extends BaseAdapter {
        /**
         * One dp of padding, used to let the tile background show as a border.
         */
        private int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                .getDisplayMetrics());

        @Override
        public int getCount() {
            return selectorItems.size();
        }

        @Override
        public Object getItem(int position) {
            return selectorItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh item view, so every tile's padding and image are set from
            // scratch.
            View selectorView = getLayoutInflater().inflate(R.layout.image_filter_selector_item, null);
            TextView selectorName = (TextView)selectorView.findViewById(R.id.imagefiter_selector_name);
            ImageView selectorImg = (ImageView)selectorView.findViewById(R.id.imagefiter_selector_image);
            
            applyItemSize(selectorImg);

            switch (selectorItems.get(position).type) {
                case 0:
                    PhotoItem filterItem = (PhotoItem)selectorItems.get(position);
                    selectorName.setText(filterItem.name);
                    selectorImg.setBackgroundColor(Color.parseColor("#ff679a"));
                    // The checked filter gets 1 dp of padding so the pink background frames it;
                    // unchecked filters fill the tile and hide the background.
                    if (checkedMap.get(position))
                        selectorImg.setPadding(padding, padding, padding, padding);
                    else
                        selectorImg.setPadding(0, 0, 0, 0);
                    selectorImg.setImageResource(filterItem.iconResId);
                    break;
                case 1:
                    RemotePhotoItem stampItem = (RemotePhotoItem)selectorItems.get(position);
                    selectorName.setText(stampItem.name);
                    selectorImg.setBackgroundResource(R.drawable.imagefilter_stamp_bg);
                    // Stamps always get the padding and their own background, regardless of
                    // checkedMap.
                    selectorImg.setPadding(padding, padding, padding, padding);
                    // The thumbnail is fetched through Picasso only when a URL is present;
                    // otherwise the tile shows just its background.
                    if (!TextUtils.isEmpty(stampItem.thumbnailUrl))
                        Picasso.with(ImageFilterActivity.this).load(stampItem.thumbnailUrl).into(selectorImg);
                    break;
            }

            return selectorView;
        }
        
        /**
         * Fixes the thumbnail at 45 dp square when the same height test as
         * adjustLayoutForSmallScreen finds too little room; otherwise the size from the layout
         * file stays.
         */
        private void applyItemSize(ImageView selectorImg){
            int expect_bottombar_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 164, getResources()
                    .getDisplayMetrics());
            int expect_filterImg_size = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources()
                    .getDisplayMetrics());
            int deltaHeight = Math.abs(UrlConfig.screenHeight - UrlConfig.screenWidth) - expect_bottombar_height;
            if (deltaHeight < 0) {
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(expect_filterImg_size, expect_filterImg_size);
                selectorImg.setLayoutParams(lp1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagefilter_btn_cancel:
                // Finishes without setting a result here.
                ImageFilterActivity.this.finish();
                break;
            case R.id.imagefilter_btn_finish:
                if (!finishing) {
                    showLoading(true);

                    // checkedMap keys are selector positions, so this index is the first filter
                    // tile.
                    int filterStartIndex = mEffectStampList.size();
                    // A new file is saved when any filter tile other than the first is checked or
                    // a stamp is visible. If the map has no entry at that index, only the stamp
                    // state decides.
                    if ((checkedMap != null && checkedMap.size() > filterStartIndex && !checkedMap.get(filterStartIndex))
                            || !mainImageView.isStampHidden()) {
                        // Deletes the file this screen produced earlier and rescans its path, so
                        // the older output is removed before the new one is written.
                        if (!TextUtils.isEmpty(outputFileName)) {
                            File pic = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                    "FenteLio/" + outputFileName);
                            if (pic.exists()) {
                                pic.delete();
                                notifyMediaScanner(pic.getAbsolutePath());
                            }
                        }
                        // Millisecond timestamp names keep successive saves from reusing a name.
                        outputFileName = System.currentTimeMillis() + ".JPEG";
                        // Saving runs through the effect view, and ImageFilterSaveCallback
                        // receives the outcome; this branch neither sets a result nor finishes.
                        mainImageView.saveImage("FenteLio", outputFileName, new ImageFilterSaveCallback(
                                ImageFilterActivity.this));
                    } else {
                        // 未选择额外滤镜或贴纸则直接传递已传递的参数instance
                        Intent atIntent = new Intent();
                        // The result returns the input URI as both source and result, with the
                        // selected filter and no stamp, crop or file name.
                        ImageEffectTransferModel tmpTransferModel = new ImageEffectTransferModel();
                        tmpTransferModel.imageUri = imageUri;
                        tmpTransferModel.resultUri = imageUri;
                        tmpTransferModel.fileName = "";
                        tmpTransferModel.filterItem = selectedFilter;
                        tmpTransferModel.stampItem = null;
                        tmpTransferModel.cropParams = null;
                        Bundle tmpBundle = new Bundle();
                        tmpBundle.putParcelable(ImageFilterActivity.IMAGEEFFECT_TRANSFER_MODEL, tmpTransferModel);
                        atIntent.putExtras(tmpBundle);
                        atIntent.putExtra("from", activityName);
                        setResult(Activity.RESULT_OK, atIntent);

                        showLoading(false);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void notifyMediaScanner(String localPath) {
        // Wraps the path as a file URI for ACTION_MEDIA_SCANNER_SCAN_FILE so the media store
        // rechecks the deleted file.
        Uri uri = Uri.parse("file:///" + localPath);
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(scanIntent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseItem item = selectorItems.get(position);
        switch (item.type) {
            case 0:
                PhotoItem filterItem = (PhotoItem)item;
                selectedFilter = filterItem;
                // Tapping the filter whose name is already selected returns without a redraw,
                // though selectedFilter was still updated above.
                if (!selectedFilterName.equals(filterItem.name)) {
                    // Clears whichever tile is checked before checking this one, keeping a single
                    // checked position.
                    if (!checkedMap.get(position)) {
                        for (int selectedItem : checkedMap.keySet()) {
                            if (checkedMap.get(selectedItem))
                                checkedMap.put(selectedItem, false);
                        }
                        checkedMap.put(position, true);
                    }

                    // Only positions past the stamp block hold filters, so the name is recorded
                    // just for those.
                    if (position >= mEffectStampList.size() && position < selectorItems.size())
                        selectedFilterName = filterItem.name;

                    try {
                        // The first filter tile is built with its no-argument constructor, every
                        // other one with a Context constructor; class names come from the
                        // filter_class array.
                        if (position == mEffectStampList.size()) {
                            MLSFilter mlsFilter = (MLSFilter)Class.forName(filterItem.className).newInstance();
                            mainImageView.setNewFilter(mlsFilter);
                        } else {
                            MLSFilter mlsFilter = (MLSFilter)Class.forName(filterItem.className).getConstructor(Context.class)
                                    .newInstance(ImageFilterActivity.this);
                            mainImageView.setNewFilter(mlsFilter);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }
                break;
            case 1:
                RemotePhotoItem stampItem = (RemotePhotoItem)item;
                // A new stamp loads only while no stamp is showing on the effect view.
                if (mainImageView.isStampHidden()) {
                    selectedStamp = stampItem;

                    // The label is recorded so that a repeat tap on the same stamp is recognised
                    // in the branch below.
                    if (position >= 0 && position < mEffectStampList.size())
                        selectedStampLabel = stampItem.name;

                    // The stamp image is fetched asynchronously; FilterImageLoadCallback receives
                    // it together with the chosen item.
                    ImageUtils3.loadAsync(stampItem.imageUrl, new FilterImageLoadCallback(this, stampItem), this);
                } else {
                    // Tapping a different stamp while one is showing triggers a 2000 ms toast;
                    // tapping the same stamp does nothing.
                    if (!selectedStampLabel.equals(stampItem.name))
                        CustomToast.makeToast(ImageFilterActivity.this,
                                getResources().getString(R.string.imagefilter_toast_txt), 2000).show();
                    return;
                }
                break;
        }
        // Redraws the tiles so their padding reflects the new checkedMap state.
        selectorAdapter.notifyDataSetChanged();
    }

    final void showLoading(boolean show) {
        // The visibility change is posted to the UI thread, so callbacks on other threads can call
        // this. Before loadingView is found, it does nothing.
        if (loadingView != null)
            runOnUiThread(new SetLoadingVisibleRunnable(this, show));
    }

}
