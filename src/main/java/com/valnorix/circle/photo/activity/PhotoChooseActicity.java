/*
 * Abstract base activity that launches the camera, gallery, preview, crop and filter screens and
 * routes each result back to the empty onChoosePhoto hooks, which subclasses override. Callers
 * first set the crop, bitmap-output and filter flags, either through the apply methods or through
 * showPicPhotoDialog, and then start a pick. onActivityResult reads those flags to decide whether
 * to chain a result into crop, then filter, or deliver it directly. currentPicPath holds the
 * camera target path across these steps and across instance-state saves. Filter results are also
 * recorded in the static effectHashMap.
 */
package com.valnorix.circle.photo.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.photo.adapter.PreviewAdapter;
import com.valnorix.circle.photo.adapter.SimpleListAdapter;
import com.valnorix.circle.photo.model.ImageEffectTransferModel;
import com.valnorix.circle.util.ImageUtils;
import com.valnorix.circle.views.CustomToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public abstract class PhotoChooseActicity extends BaseActivity {

    /**
     * These request codes are the values onActivityResult matches to pick a branch; each result is
     * handled only when it comes back with RESULT_OK.
     */
    public static final int REQUEST_TAKE_PICTURE = 101;
    public static final int REQUEST_TAKE_GALLARY = 102;
    public static final int REQUEST_PREVIEW = 103;
    public static final int REQUEST_CROP = 105;
    public static final int REQUEST_FILTER = 104;
    /**
     * Holds the camera target path set before launching, or the path the camera returns. It is the
     * fallback delivered when the filter gives no usable path.
     */
    private String currentPicPath;

    /**
     * Empty result hooks: onActivityResult calls the overload matching the outcome. That is a
     * single path, an array from multi-pick or preview, a cropped Bitmap when bitmap output is
     * off, or the filter's transfer model. onChoosePhotoCancelled is called by the dialog's
     * dismiss listener.
     */
    public void onChoosePhoto(String s) {
    }

    public void onChoosePhoto(String[] path) {
    }

    public void onChoosePhoto(Bitmap mBitmap) {

    }

    public void onChoosePhotoCancelled() {

    }

    public void onChoosePhoto(ImageEffectTransferModel imageEffectTransferModel) {
    }

    /**
     * Sent as the "r" extra to PhotoActivity and ImageFilterActivity; preView takes its own
     * sourceTag parameter instead.
     */
    public String sourceTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * These three flags decide the route after a pick. Crop runs when cropEnabled is set, or on a
     * single gallery pick when bitmapOutputEnabled is set. The filter runs only if filterEnabled
     * and ValnorixApplication.android_show_filter are both true.
     */
    private boolean cropEnabled = false;
    private boolean bitmapOutputEnabled = true;
    private boolean filterEnabled = true;
    /**
     * Passed as the "heightScale" crop extra; PhotoCropActivity applies it only when it is greater
     * than zero, so the default -1 leaves the crop unconstrained.
     */
    private float heightCropScale = -1;

    public void applyCrop() {
        cropEnabled = true;
    }

    public void applyFilter() {
        filterEnabled = true;
    }

    /**
     * With all three flags off, a camera shot or single gallery pick goes straight to
     * onChoosePhoto(path) with no crop or filter.
     */
    public void cancelCropAndFilter() {
        cropEnabled = false;
        bitmapOutputEnabled = false;
        filterEnabled = false;
    }

    /**
     * Because bitmapOutputEnabled is off, the crop result is delivered as a Bitmap or path and the
     * filter step is never reached.
     */
    public void applyCropOnly() {
        cropEnabled = true;
        bitmapOutputEnabled = false;
        filterEnabled = false;
    }

    /**
     * Crop stays off here, so a single gallery pick goes straight to the filter. A camera shot
     * that returns a "path" extra still turns crop and bitmap output back on, because
     * filterEnabled is true.
     */
    public void applyCropAndFilter() {
        cropEnabled = false;
        bitmapOutputEnabled = false;
        filterEnabled = true;
    }

    public void setHeightCropScale(float heightScale) {
        this.heightCropScale = heightScale;
    }

    /**
     * currentPicPath must be set before launching, since onActivityResult reads it for the shot.
     * Any exception is only printed, and no activity is started.
     */
    public void takePhoto() {
        try {
            currentPicPath = createImageFilePath();
            Intent intent = getPhotoPickCameraIntent(currentPicPath);
            startActivityForResult(intent, REQUEST_TAKE_PICTURE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Mode 1 preview; the checked items come back in the REQUEST_PREVIEW branch of
     * onActivityResult.
     */
    public void preView(int postion, ArrayList<PreviewAdapter.PreviewItem> items, String sourceTag) {
        Intent intent = new Intent(PhotoChooseActicity.this, PreviewActivity.class);
        intent.putExtra("mode", 1);
        intent.putExtra("items", items);
        intent.putExtra("position", postion);
        intent.putExtra("r", sourceTag);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    /**
     * Same as above with a caller-chosen mode, and with the preview's filter turned off through
     * showFilter.
     */
    public void preView(int postion, ArrayList<PreviewAdapter.PreviewItem> items, String sourceTag, int mode) {
        Intent intent = new Intent(PhotoChooseActicity.this, PreviewActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("items", items);
        intent.putExtra("position", postion);
        intent.putExtra("r", sourceTag);
        intent.putExtra("showFilter", false);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    Dialog dialog;

    public void showPicPhotoDialog() {
        showPicPhotoDialog(getString(R.string.text_chooce_photo), null, 1, false);
    }

    public void showPicPhotoDialog(int titleRes, boolean crop) {
        showPicPhotoDialog(getString(titleRes), null, 1, crop);
    }

    public void showPicPhotoDialog(ArrayList<String> selectedPaths, int maxCount) {
        showPicPhotoDialog(getString(R.string.text_chooce_photo), selectedPaths, maxCount, false);
    }

    /**
     * crop true sets cropEnabled; otherwise bitmapOutputEnabled is set, which still routes a
     * single gallery pick through crop. Neither branch clears the other flag, so earlier settings
     * carry over.
     */
    public void showPicPhotoDialog(String title, ArrayList<String> selectedPaths, int maxCount, boolean crop) {
        if (crop) {
            cropEnabled = true;
        } else {
            bitmapOutputEnabled = true;
        }

        ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        ArrayList<String> checkItemList = new ArrayList<String>();
        checkItemList.add(getString(R.string.text_photogrash));
        checkItemList.add(getString(R.string.text_chooce_from_album));
        SimpleListAdapter adapter = new SimpleListAdapter(ctw, R.layout.simple_list_item, checkItemList);
        // The two list entries are the camera and album labels. PickPhotoItemClickListener
        // receives the selected paths and the count limit.
        MessageBoxDialog.MessageBoxBuilder builderModel = new MessageBoxDialog.MessageBoxBuilder(this, 0);
        builderModel.setTitle(title, R.style.MessageBoxTitleStyle)
                .setAdapter(adapter, new PickPhotoItemClickListener(this, selectedPaths, maxCount));
        // This dialog is dismissed with its dismiss listener cleared, so the dismissal reports no
        // cancel; a fresh dialog is built below for display.
        dialog = builderModel.create();
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }

        dialog = builderModel.create();
        // iscancel starts true, so this dismiss reports onChoosePhotoCancelled unless the flag
        // is cleared first.
        dismissListener = new CancelDismissListener();
        // A touch outside dismisses the dialog, which goes through CancelDismissListener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    /**
     * Same as takePhoto, plus the isFromPhoto extra for the camera screen.
     */
    public void goCameraPick(boolean iss) {
        try {
            currentPicPath = createImageFilePath();
            Intent intent = getPhotoPickCameraIntent(currentPicPath);
            intent.putExtra("isFromPhoto", iss);
            startActivityForResult(intent, REQUEST_TAKE_PICTURE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void goCameraPick() {
        try {
            currentPicPath = createImageFilePath();
            Intent intent = getPhotoPickCameraIntent(currentPicPath);
            startActivityForResult(intent, REQUEST_TAKE_PICTURE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The result arrives under REQUEST_TAKE_GALLARY. With maxCount -1 the system content picker is
     * used and its result carries a Uri rather than "selectpath".
     */
    public void goPhotoPick(ArrayList<String> seclection, int maxCount, boolean isreStart) {
        try {
            Intent intent = getPhotoPickGalleryIntent(seclection, maxCount);
            intent.putExtra("isReStart", isreStart);
            startActivityForResult(intent, REQUEST_TAKE_GALLARY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void goPhotoPick(ArrayList<String> seclection, int maxCount) {
        goPhotoPick(seclection, maxCount, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && REQUEST_TAKE_PICTURE == requestCode) {

            // When this is PhotoActivity itself, the shot goes back to its caller as a one-element
            // "selectpath" with multipleChoice false, the same shape as a gallery pick, and the
            // activity finishes.
            if (PhotoChooseActicity.this instanceof PhotoActivity) {

                Intent intent2 = new Intent();
                String[] strings = new String[1];
                strings[0] = currentPicPath;
                intent2.putExtra("selectpath", strings);
                intent2.putExtra("multipleChoice", false);
                setResult(RESULT_OK, intent2);
                finish();
            } else {
                // A "path" from the camera replaces the planned path. If filterEnabled is set,
                // crop and bitmap output are forced on so the shot runs crop, then filter.
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("path"))) {
                    currentPicPath = data.getStringExtra("path");
                    if (filterEnabled) {
                        cropEnabled = true;
                        bitmapOutputEnabled = true;
                    }
                }
                // Broadcasts a media scan so the new file is indexed before it is cropped or
                // delivered.
                scanMediaFile(currentPicPath);
                if (cropEnabled) {
                    Intent cropIntent = getPhotoCropIntent(currentPicPath);
                    startActivityForResult(cropIntent, REQUEST_CROP);
                } else {
                    if (!TextUtils.isEmpty(currentPicPath)) {
                        if (filterEnabled && ValnorixApplication.android_show_filter) {
                            if (Build.VERSION.SDK_INT >= 8) {
                                Intent filterIntent = getFilterIntent(currentPicPath);
                                startActivityForResult(filterIntent, REQUEST_FILTER);
                            } else {
                                onChoosePhoto(currentPicPath);
                            }
                        } else {
                            onChoosePhoto(currentPicPath);
                        }
                    }
                }
            }
        } else if (RESULT_OK == resultCode && REQUEST_TAKE_GALLARY == requestCode) {
            // multipleChoice defaults to true when absent. A missing "selectpath" means the system
            // picker was used, which the else branch handles through getData.
            boolean isMultipleChoice = data.getBooleanExtra("multipleChoice", true);
            final String[] selectPaths = data.getStringArrayExtra("selectpath");
            if (selectPaths != null) {
                // An empty array goes to the array hook even in single mode, so selectPaths[0] is
                // never read on an empty result.
                if (isMultipleChoice || selectPaths.length == 0) {
                    onChoosePhoto(selectPaths);
                } else {
                    final String path = selectPaths[0];
                    //根据裁剪和滤镜的开启
                    if (cropEnabled || bitmapOutputEnabled) {
                        Intent cropIntent = getPhotoCropIntent(path);
                        startActivityForResult(cropIntent, REQUEST_CROP);
                    } else {
                        if (filterEnabled && ValnorixApplication.android_show_filter) {
                            if (Build.VERSION.SDK_INT >= 8) {
                                // Stored so the REQUEST_FILTER branch can fall back to this
                                // gallery path.
                                currentPicPath = path;
                                Intent filterIntent = getFilterIntent(path);
                                startActivityForResult(filterIntent, REQUEST_FILTER);
                            } else {
                                onChoosePhoto(path);
                            }
                        } else {
                            onChoosePhoto(path);
                        }
                    }
                }
            } else {
                // System picker result: the content or file Uri is turned into a path. This branch
                // offers only crop or direct delivery, never the filter.
                CustomToast.makeToast(PhotoChooseActicity.this, "do", 2000).show();
                Uri uri = data.getData();
                if (uri != null) {
                    String picPath = getImagePath(uri);
                    if (!TextUtils.isEmpty(picPath)) {
                        if (cropEnabled || bitmapOutputEnabled) {
                            Intent cropIntent = getPhotoCropIntent(picPath);
                            startActivityForResult(cropIntent, REQUEST_CROP);
                        } else {
                            onChoosePhoto(picPath);
                        }
                    }
                }
            }
        } else if (RESULT_OK == resultCode && REQUEST_PREVIEW == requestCode) {
            // Collects checked items, preferring editedPath over path. Example: A checked with
            // editedPath "e.png", B unchecked, C checked and unedited give ["e.png", C.path].
            // Nothing checked still delivers an empty array.
            ArrayList<PreviewAdapter.PreviewItem> items = data.getParcelableArrayListExtra("items");
            List<String> ret = new ArrayList<String>();
            if (items != null && !items.isEmpty()) {
                for (PreviewAdapter.PreviewItem data_i : items) {
                    if (data_i.checked) {
                        String path = data_i.editedPath;
                        if (TextUtils.isEmpty(path)) {
                            path = data_i.path;
                        }
                        ret.add(path);
                    }
                }
            }
            String[] retarray = new String[ret.size()];
            ret.toArray(retarray);
            onChoosePhoto(retarray);
        } else if (RESULT_OK == resultCode && REQUEST_FILTER == requestCode) {
            if (data != null) {
                // resultUri is preferred over imageUri. The resolved path is keyed into
                // effectHashMap, and currentPicPath is delivered when no path can be resolved.
                ImageEffectTransferModel imageEffect = (ImageEffectTransferModel) data.getParcelableExtra("ImageEffectTransferModel");
                Uri uri = imageEffect.resultUri;
                if (uri == null) uri = imageEffect.imageUri;
                if (uri != null) {
                    String picPath = getImagePath(uri);
                    effectHashMap.put(picPath, imageEffect);
                    if (!TextUtils.isEmpty(picPath)) {
                        onChoosePhoto(picPath);
                    } else {
                        onChoosePhoto(currentPicPath);
                    }
                } else {
                    onChoosePhoto(currentPicPath);
                }
                // One filter result calls two hooks: the path overload first, then this model
                // overload.
                if (imageEffect != null)
                    onChoosePhoto(imageEffect);
            } else {
                onChoosePhoto(currentPicPath);
            }
        } else if (RESULT_OK == resultCode && REQUEST_CROP == requestCode) {
            // PhotoCropActivity returns its saved file as "path"; "data" is read as an optional
            // Bitmap.
            Bitmap photo = data.getParcelableExtra("data");
            String cropPath = data.getStringExtra("path");
            // Bitmap-output mode needs a file. Without a path, the bitmap is saved under photoDir
            // as a 14-digit yyyyMMddHHmmss timestamp plus ".png", then sent to the filter or
            // delivered.
            if (bitmapOutputEnabled) {
                if (TextUtils.isEmpty(cropPath)) {
                    Bitmap result2 = Bitmap.createBitmap(photo);
                    SimpleDateFormat df3 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                    String name = df3.format(new Date()) + ".png";
                    cropPath = ImageUtils.photoDir + name;
                    ImageUtils.saveBitmap(cropPath, result2, true);
                }
                if (!TextUtils.isEmpty(cropPath)) {
                    if (filterEnabled && ValnorixApplication.android_show_filter) {
                        if (Build.VERSION.SDK_INT >= 8) {
                            Intent filterIntent = getFilterIntent(cropPath);
                            startActivityForResult(filterIntent, REQUEST_FILTER);
                        } else {
                            onChoosePhoto(cropPath);
                        }
                    } else {
                        onChoosePhoto(cropPath);
                    }
                }
            } else {
                // Without bitmap output, a Bitmap is preferred over the path; if both are absent,
                // no hook is called.
                if (photo != null) {
                    onChoosePhoto(photo);
                } else if (!TextUtils.isEmpty(cropPath)) {
                    onChoosePhoto(cropPath);
                }
            }
        }
    }

    /**
     * maxCount -1 selects the system picker. Otherwise PhotoActivity is used, and it is
     * multi-select only when seclection is non-null and maxCount > 1. Example: an empty list with
     * 9 gives multi-select with 9; a null list, or maxCount 1, gives single select with maxCount
     * 1.
     */
    public Intent getPhotoPickGalleryIntent(ArrayList<String> seclection, int maxCount) {
        Intent intent = null;
        if (maxCount == -1) {
            intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            intent.putExtra("return-data", false);
        } else {
            intent = new Intent(PhotoChooseActicity.this, PhotoActivity.class);
            intent.putExtra("r", sourceTag);
            if (seclection != null && maxCount > 1) {
                intent.putExtra("multipleChoice", true);
                intent.putExtra("selectPaths", seclection);
                intent.putExtra("maxCount", maxCount);
            } else {
                intent.putExtra("multipleChoice", false);
                intent.putExtra("maxCount", 1);
            }
        }
        return intent;
    }

    public Intent getPhotoPickCameraIntent(String path) {
        Intent intent = new Intent(PhotoChooseActicity.this, CameraActivity.class);
        intent.putExtra("path", path);
        return intent;
    }

    /**
     * The file Uri goes in both as intent data and as the imageUri of a new transfer model; the
     * REQUEST_FILTER branch reads that model back.
     */
    public Intent getFilterIntent(String path) {
        Intent filterIntent = new Intent(PhotoChooseActicity.this, ImageFilterActivity.class);
        Uri uli = (Uri.fromFile(new File(path)));
        filterIntent.setData(uli);
        ImageEffectTransferModel imageEffect = new ImageEffectTransferModel();
        imageEffect.imageUri = (Uri.fromFile(new File(path)));
        filterIntent.putExtra("ImageEffectTransferModel", imageEffect);
        filterIntent.putExtra("r", sourceTag);
        return filterIntent;
    }

    public Intent getPhotoCropIntent(String path) {
        Intent cropIntent = new Intent(PhotoChooseActicity.this, PhotoCropActivity.class);
        cropIntent.putExtra("heightScale", heightCropScale);
        Uri uri = Uri.fromFile(new File(path));
        cropIntent.setDataAndType(uri, "image/*");
        return cropIntent;
    }

    private String createImageFilePath() {
        // The name is the current epoch time in milliseconds with a .jpeg suffix.
        return ImageUtils.photoDir + "/" + new Date().getTime() + ".jpeg";
    }

    private void scanMediaFile(String path) {
        // Empty paths are skipped; otherwise the media scanner is asked through a broadcast with a
        // file Uri.
        if (!TextUtils.isEmpty(path)) {
            Uri data = Uri.parse("file:///" + path);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the camera target path if the activity is recreated while the camera is open;
        // onRestoreInstanceState puts it back.
        if (!TextUtils.isEmpty(currentPicPath)) {
            outState.putString("picPath", currentPicPath);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (!TextUtils.isEmpty(savedInstanceState.getString("picPath")))
            currentPicPath = savedInstanceState.getString("picPath");
        super.onRestoreInstanceState(savedInstanceState);
    }

    //通过URI获取图片路径
    public String getImagePath(Uri uri) {
        // For content Uris, the first column of the row is read and the text after its last ':' is
        // taken as an image id. MediaStore's DATA column is then looked up by _ID; for example
        // "image:42" gives id "42". Any exception yields null. For file Uris the path is returned
        // as is, and any other scheme gives null.
        String picPath = null;
        if (uri != null) {
            if ("content".equals(uri.getScheme())) {
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(uri, null, null, null, null);
                    cursor.moveToFirst();
                    // Get the path
                    String path = cursor.getString(0);
                    // Get the image id
                    String id = path.substring(path.lastIndexOf(":") + 1);
                    cursor.close();
                    cursor = null;
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                            MediaStore.Images.Media._ID + " = ? ", new String[]{id}, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    picPath = cursor.getString(columnIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    picPath = null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if ("file".equals(uri.getScheme())) {
                picPath = uri.getPath();
            }
        }
        return picPath;
    }


    /**
     * Calls onChoosePhotoCancelled on every dismiss while iscancel is true.
     */
    class CancelDismissListener implements DialogInterface.OnDismissListener {
        /**
         * Starts true; nothing in this class sets it to false.
         */
        boolean iscancel = true;

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (iscancel) {
                onChoosePhotoCancelled();
            }
        }
    }

    /**
     * The listener attached to the dialog currently shown by showPicPhotoDialog.
     */
    CancelDismissListener dismissListener;
    /**
     * Static, so it is shared by every instance. It maps a filtered picture's path to its effect
     * model; entries are added by the filter branch and are never removed here.
     */
    public static HashMap<String, ImageEffectTransferModel> effectHashMap = new HashMap<String, ImageEffectTransferModel>();
}
