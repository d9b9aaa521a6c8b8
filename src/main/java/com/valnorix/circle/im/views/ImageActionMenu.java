/*
 * Fills an image action menu with copy, save, scan and cancel choices and carries out the one
 * clicked. showMenu stores the URL, copy text and scan result that onClick later reads, so it must
 * run before any click. Saving hands Picasso a SaveImageTarget, which reads this object's activity
 * and fileName when the bitmap arrives. Scanning sends decoded barcode text to WebActivity, either
 * as a link or as escaped HTML. Every choice closes the menu through ImageDialogFactory.
 */
package com.valnorix.circle.im.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.Result;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.util.ClipboardHelper;
import com.valnorix.circle.util.ImageDialogFactory;
import com.valnorix.circle.util.ImageUtils;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.CustomToast;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageActionMenu implements View.OnClickListener{

    /**
     * Kept in a field because Picasso holds targets weakly, so a target created inline could be
     * collected before the bitmap arrives.
     */
    private Target saveTarget = new SaveImageTarget(this);

    private String imageUrl;
    /**
     * Package-private, like activity, so SaveImageTarget can read it. saveImage sets it just
     * before each load.
     */
    String fileName;
    private String copyText;

    private Result scanResult;
    private static ImageActionMenu instance;
    Activity activity;

    private ImageActionMenu(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a fresh menu and records it in instance, replacing any earlier one.
     */
    public static ImageActionMenu create(Activity activity) {
        instance = new ImageActionMenu(activity);
        return instance;
    }

    public void showMenu(View dialogView, String imageUrl, String copyText, boolean showCodeScan, Result scanResult) {
        this.scanResult = scanResult;
        this.imageUrl = imageUrl;
        this.copyText = copyText;
        CustomTextView copyTv = (CustomTextView) dialogView.findViewById(R.id.select_copy);
        CustomTextView saveTv = (CustomTextView) dialogView.findViewById(R.id.select_save);
        CustomTextView scanTv = (CustomTextView) dialogView.findViewById(R.id.select_scan);
        View line = dialogView.findViewById(R.id.line);
        CustomTextView cancleTv = (CustomTextView) dialogView.findViewById(R.id.select_cancle);

        // Labels are set in code here, so they override whatever text the layout gives these
        // views.
        copyTv.setText("复制");
        saveTv.setText("保存图片");
        scanTv.setText("识别图中二维码");
        cancleTv.setText("取消");

        // The scan entry and its divider line are shown or removed together; GONE also frees their
        // layout space.
        if(showCodeScan) {
            scanTv.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            scanTv.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        copyTv.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        scanTv.setOnClickListener(this);
        cancleTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.select_copy:
                // The clipboard helper and the stored pic info both get an empty string first. The
                // stored info is overwritten only when copyText passes the check below.
                ClipboardHelper.copyText(activity, "");
                AppPrefs.setCopyPicInfo(activity,"");
                // Rejects null, empty, and the literal strings "0" and "null". For example,
                // copyText "null" shows the copy-failed toast instead of being stored.
                if(copyText != null && !copyText.equals("0") && !copyText.equals("null") && !TextUtils.isEmpty(copyText)) {
                    AppPrefs.setCopyPicInfo(activity, copyText);
                } else {
                    CustomToast.makeToast(activity, R.string.im_copy_failed, 2000).show();
                }
                ImageDialogFactory.getInstance().dismissToast();
                break;
            case R.id.select_save:
                // The file name is the click time in milliseconds plus .png, so a click at
                // millisecond 1712 gives 1712.png.
                saveImage(activity, imageUrl, System.currentTimeMillis() + ".png");
                ImageDialogFactory.getInstance().dismissToast();
                break;
            case R.id.select_scan:
                // Without a stored scan result this entry only closes the menu.
                if (scanResult != null) {
                    handleScanResult(scanResult);
                }
                ImageDialogFactory.getInstance().dismissToast();
                break;
            case R.id.select_cancle:
                ImageDialogFactory.getInstance().dismissToast();
                break;
        }
    }

    private void saveImage(final Context context, String url, String name) {
        // Without mounted external storage the method toasts a failure and starts no load.
        if (!ImageUtils.isSdCardMounted()) {
            CustomToast.makeToast(activity, R.string.im_save_failed, 2000).show();
            return;
        }

        this.fileName = name;
        // An empty URL returns silently, showing no toast and leaving fileName already updated.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(activity)
                    .load(url)
                    .into(saveTarget);
        }
    }

    public void handleScanResult(Result scanResult) {
        String rawResult = scanResult.getText().toString();
        if ("".equals(rawResult)) {
            CustomToast.makeToast(activity, "Scan failed!", 2000).show();
        } else if (rawResult.startsWith("http://") || rawResult.startsWith("https://")) {
            final String regex = "(?<=http://|\\.)m.*?\\.(com|cn|net|org|biz|info|cc|tv)";//匹配规则
            final Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);//执行匹配
            final Matcher m = p.matcher(rawResult);
            if(m.find()) {
                Intent it = new Intent();
                it.setClass(activity, WebActivity.class);
                it.putExtra("url", rawResult);
                activity.startActivity(it);
            } else {
                Intent intent = new Intent();
                intent.setClass(activity, WebActivity.class);
                intent.putExtra("url", rawResult);
                activity.startActivity(intent);
            }
        } else {
            // Scanned text is shown as plain text, so it is escaped before being put into HTML
            String content = "<html><body><font size=14>" + TextUtils.htmlEncode(rawResult) + "</font></body></html>";
            Intent intent = new Intent();
            intent.setClass(activity, WebActivity.class);
            intent.putExtra("urlcontent", content);
            activity.startActivity(intent);
        }
    }

}
