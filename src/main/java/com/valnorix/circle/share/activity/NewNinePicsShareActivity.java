/*
 * Lets the user pick images (counted against nine) and write a description to share a goods item,
 * optionally with its share link and a QR code. onCreate reads the goods and mark extras, then
 * initViews wires every listener to this activity, fills the hidden goods title and price views,
 * and ends with loadShareInfo, which requests the share info and checks both boxes. The text box
 * is mirrored into shareDesBuilder, which the link check box edits and writes back, while the QR
 * check box toggles the QR badge on the lowest selected grid position. Tapping share hands the
 * selected paths and trimmed text to ImageDownloadTask, which onDestroy cancels if it is still
 * running.
 */
package com.valnorix.circle.share.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.api.GoodsApi;
import com.valnorix.circle.share.model.ShareResponse;
import com.valnorix.circle.util.AppUtils;
import com.valnorix.circle.photo.activity.PhotoChooseActicity;
import com.valnorix.circle.share.view.ImageChooseGridView;
import com.valnorix.circle.views.CustomEditText;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.CustomToast;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class NewNinePicsShareActivity extends PhotoChooseActicity implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, ImageChooseGridView.ItemCheckedListener {
    private String twitterId;
    private String goodsTitle;
    private String goodsPrice;
    /**
     * Handle of the started ImageDownloadTask, kept so onDestroy can cancel it.
     */
    private AsyncTask downloadTask;
    CustomEditText shareDesEdit;
    ImageChooseGridView imageGrid;
    /**
     * Copy of the description text, rebuilt by afterTextChanged; the link check box edits this
     * copy and then writes it back into shareDesEdit.
     */
    StringBuilder shareDesBuilder = new StringBuilder();
    private CustomTextView textCountView;
    CustomTextView imgCountView;
    private CheckBox addUrlCheckBox;
    CheckBox addQrcodeCheckBox;
    CustomTextView shareButton;
    /**
     * Only used as the denominator of the selected-image counter label.
     */
    int maxImageCount = 9;
    String shareText = null;
    ImageView qrImageView;
    ImageView goodsImageView;
    /**
     * Not assigned anywhere in this class; while it is null, both check-box branches in
     * onCheckedChanged do nothing.
     */
    ShareResponse.ShareInfo shareInfo;
    RelativeLayout hiddenView;
    private CustomTextView shareTipView;
    private String markId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_9pic_share);

        Intent intent = getIntent();
        twitterId = intent.getStringExtra("twitter_id");
        goodsTitle = intent.getStringExtra("goods_title");
        goodsPrice = intent.getStringExtra("goods_price");
        // A missing "mark" extra becomes the string "-1" (the int -1 joined to ""), so markId is
        // empty only when the extra itself is an empty string.
        markId = "" + (intent.getStringExtra("mark") != null ? intent.getStringExtra("mark") : -1);

        initViews();
    }



    private void initViews() {
        shareDesEdit = (CustomEditText) findViewById(R.id.share_des);
        shareDesEdit.setOnTouchListener(new NewNinePicsTouchListener(NewNinePicsShareActivity.this));
        shareDesEdit.addTextChangedListener(this);

        imageGrid = (ImageChooseGridView) findViewById(R.id.img_gridview);
        imageGrid.setOnItemCheckedChange(this);

        textCountView = (CustomTextView) findViewById(R.id.text_count);
        imgCountView = (CustomTextView) findViewById(R.id.img_count);

        addUrlCheckBox = (CheckBox) findViewById(R.id.is_add_goods_url);
        addUrlCheckBox.setOnCheckedChangeListener(this);

        addQrcodeCheckBox = (CheckBox) findViewById(R.id.is_add_goods_qrcode);
        addQrcodeCheckBox.setOnCheckedChangeListener(this);

        shareButton = (CustomTextView) findViewById(R.id.share_btn);
        // Posts the binder as a Runnable that runs on the UI thread 500 ms later instead of during
        // onCreate.
        shareButton.postDelayed(new NewNinePicsClickBinder(NewNinePicsShareActivity.this), 500L);

        hiddenView = (RelativeLayout) findViewById(R.id.hide_view);
        qrImageView = (ImageView) findViewById(R.id.hide_iv_qr_img);
        shareTipView = (CustomTextView) findViewById(R.id.hide_tv_share_tip);
        goodsImageView = (ImageView) findViewById(R.id.hide_iv_goods_img);

        TextView goodsTitleTextView = (TextView) findViewById(R.id.hide_tv_goods_title);
        goodsTitleTextView.setText(goodsTitle);
        // A price that already starts with the full-width yen sign is shown as is; any other value
        // goes through AppUtils.formatPriceString first.
        if (!goodsPrice.startsWith("￥")) {
            goodsPrice = AppUtils.formatPriceString(goodsPrice);
        }
        TextView goodsPriceTextView = (TextView) findViewById(R.id.hide_tv_goods_price);
        goodsPriceTextView.setText(goodsPrice);

        imageGrid.setCheckBox(addQrcodeCheckBox);

        // Runs last, after both check-box listeners are registered, so the setChecked calls inside
        // loadShareInfo reach onCheckedChanged.
        loadShareInfo();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadShareInfo() {
        GoodsApi api = GoodsApi.getInstance();
        // The request needs a non-empty goods id; markId is normally "-1" rather than empty. The
        // check boxes below are set whether or not a request is made.
        if (!TextUtils.isEmpty(twitterId)&&!TextUtils.isEmpty(markId)) {
            api.getShareInfo(this, twitterId,markId, new ShareResponseCallback(this));
        }

        // setChecked only fires onCheckedChanged when the state actually changes; with shareInfo
        // still null here, the link and QR branches skip their work.
        addUrlCheckBox.setChecked(true);
        addQrcodeCheckBox.setChecked(true);
    }

    @Override
    public void onChoosePhoto(String photo) {
        imageGrid.getAdapter().addPath(photo);
    }

    @Override
    public void onChoosePhoto(String[] photos) {
        // A multi-photo result replaces the whole grid contents rather than adding to them.
        imageGrid.getAdapter().clearPaths();
        imageGrid.getAdapter().addPaths(photos);
    }

    @Override
    public void onChoosePhoto(Bitmap photo) {

    }

    @Override
    public void onChoosePhotoCancelled() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The counter shows the length over 700, e.g. 12 characters give "12/700". Longer input is
        // not cut off; every change past 700 only shows a two-second toast.
        textCountView.setText(s.length() + "/" + 700);
        if (s.length() > 700) {
            CustomToast.makeToast(NewNinePicsShareActivity.this,
                    "最多只能输入" + 700 + "个字符", 2000).show();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Cleared and refilled on every change, so the copy matches the box, including after the
        // setText calls in onCheckedChanged.
        shareDesBuilder.delete(0, shareDesBuilder.toString().length());
        shareDesBuilder.append(s);
    }

    @Override
    public void onClick(View v) {
        // Two separate checks rather than else-if; a view matches at most one of them.
        if (v.getId() == R.id.btn_back) {
            this.onBackPressed();
        }

        if (v == shareButton) {
            startShare(v);
        }

    }

    private void startShare(View v) {
        ArrayList pathList = new ArrayList();
        // The loading dialog is shown before the selection is checked, so the empty branch has to
        // dismiss it again.
        showValnorixDialog(R.string.loading_pic, false);

        String shareDesText = shareDesEdit.getText().toString().trim();
        // Keys are grid positions, values are image paths.
        Map<Integer, String> pathMap = imageGrid.getSelectedImages();
        if (pathMap == null || pathMap.size() == 0) {
            CustomToast.makeToast(NewNinePicsShareActivity.this, "请先选择图片!", 2000).show();
            dismissDialog();
        } else {
            // pathList starts empty and is handed to the task along with the trimmed text and the
            // clicked view.
            downloadTask = new ImageDownloadTask(NewNinePicsShareActivity.this, pathMap, pathList, v, shareDesText).execute();
        }
    }

    @Override
    public void onItemCheckedChanged(int position, boolean isCheck, CheckBox checkbox, int checkedCount) {
        // E.g. three checked images show "3/9".
        imgCountView.setText(checkedCount + "/" + maxImageCount);
        // The check box passed in is set unchecked after every selection change.
        checkbox.setChecked(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == addUrlCheckBox) {
            if (isChecked) {
                if (shareInfo != null) {
                    // Appends a space and the share link to the copy, then writes the whole copy
                    // back into the text box.
                    shareDesEdit.setText(shareDesBuilder.append(" " + shareInfo.shareTcn));
                }
            } else {
                // Drop the appended link and everything after it
                int start = shareDesBuilder.toString().indexOf("http");
                if (start != -1) {
                    shareDesEdit.setText(shareDesBuilder.delete(start, shareDesBuilder.length()));
                }
            }
        }

        if (buttonView == addQrcodeCheckBox) {
            if (shareInfo != null) {
                // The QR code is shown on the selected image with the lowest position
                int mcount = Integer.MAX_VALUE;
                Map<Integer, String> pathMap = imageGrid.getSelectedImages();
                Set<Integer> keys = pathMap.keySet();
                // Keeps the smallest key; e.g. keys {4, 1, 7} give 1. With nothing selected mcount
                // stays Integer.MAX_VALUE and no badge changes.
                for (int i : keys) {
                    mcount = i <= mcount ? i : mcount;
                }
                if (mcount != Integer.MAX_VALUE) {
                    imageGrid.getGridItem(mcount).setQrcodeShow(isChecked ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the key "shareDesTest" before super runs.
        outState.putString("shareDesTest", shareDesEdit.getText().toString().trim());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // cancel(true) allows a running task to be interrupted; the dialog is then dismissed so it
        // does not outlive the activity.
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel(true);
        }
        dismissDialog();
        super.onDestroy();
    }

}
