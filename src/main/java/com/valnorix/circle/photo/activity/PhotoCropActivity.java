/*
 * Crops the image file named by the intent's data Uri and returns the saved crop as the "path"
 * result extra. initViews reads the file's dimensions and loads a downscaled copy into
 * CropImageViewTouch with Picasso, applying an optional "heightScale" aspect limit. The crop
 * button starts CropImageTask on a new thread, and cropAndSave decodes the file, undoes EXIF
 * rotation and maps the crop rectangle from view to bitmap coordinates. It then saves a PNG and
 * sets RESULT_OK.
 */
package com.valnorix.circle.photo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.photo.views.CropImageViewTouch;
import com.valnorix.circle.util.CenteredDrawable;
import com.valnorix.circle.util.ImageUtils;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.CustomToast;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoCropActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the source dimensions after initViews, with width and height swapped for a 90 or 270
     * degree EXIF rotation.
     */
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    private CropImageViewTouch cropImageView;

    private CustomTextView bottomShade;

    private String imagePath;
    private float heightScale = -1;//宽高比

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        setContentView(R.layout.photocrop_layout);
        decodeOptions = new BitmapFactory.Options();
        cropImageView = (CropImageViewTouch) findViewById(R.id.photocrop_image);
        if (null != getIntent()) {
            // Defaults to -1; only a positive scale is applied to the crop view.
            heightScale = getIntent().getFloatExtra("heightScale", -1.f);
            if (heightScale > 0) {
                cropImageView.setHeightCropScale(heightScale);
            }

        }
        if (null != getIntent() && null != getIntent().getData()) {
            Uri uri = getIntent().getData();


            // Bounds-only decode: nothing is loaded, only outWidth and outHeight. A non-positive
            // size means the file could not be read, so the activity shows a toast and finishes.
            decodeOptions.inJustDecodeBounds = true;
            imagePath = uri.getPath();
            BitmapFactory.decodeFile(imagePath, decodeOptions);
            if (decodeOptions.outWidth <= 0 || decodeOptions.outHeight <= 0) {
                CustomToast.makeToast(this, "图片载入失败", 2000).show();
                finish();
                return;
            }
            cropImageView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int loadWidth = decodeOptions.outWidth;
            int loadHeight = decodeOptions.outHeight;
            int cropImageViewWidth = loadWidth;
            int cropImageViewHeight = loadHeight;
            // The longer side is capped at 2000 and the other is scaled with integer division.
            // Example: 4000x3000 becomes 2000x1500, and 1000x3000 becomes 666x2000.
            int max_limit = 2000;
            if (loadWidth >= loadHeight) {
                if (loadWidth > max_limit) {
                    cropImageViewWidth = max_limit;
                    cropImageViewHeight = loadHeight * max_limit / loadWidth;
                }
            } else {
                if (loadHeight > max_limit) {
                    cropImageViewWidth = loadWidth * max_limit / loadHeight;
                    cropImageViewHeight = max_limit;
                }
            }
            if (!TextUtils.isEmpty(imagePath)) {
                CenteredDrawable circle = new CenteredDrawable(this, R.drawable.default_pic_bg);
                Picasso.with(getApplicationContext()).load(new File(imagePath)).placeholder(circle)
                        .resize(cropImageViewWidth, cropImageViewHeight)
                        .into(cropImageView, new CropImageLoadCallback(this));
            }
            int degree = ImageUtils.readExifRotation(imagePath);
            // The swap happens after the bounds check and load, so the stored size matches the
            // upright orientation.
            if (degree == 90 || degree == 270) {
                int temp = decodeOptions.outHeight;
                decodeOptions.outHeight = decodeOptions.outWidth;
                decodeOptions.outWidth = temp;
            }
        }
        bottomShade = (CustomTextView) findViewById(R.id.bottom_shade);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_crop: {
                // The progress dialog is shown and the click listener removed, so repeated taps
                // cannot start a second crop thread.
                showValnorixDialog("图片处理中...");
                findViewById(R.id.button_crop).setOnClickListener(null);
                new Thread(new CropImageTask(this)).start();
            }
            break;
            case R.id.button_cancel:
                finish();
                break;
        }
    }

    /**
     * Maps the crop rectangle proportionally from the displayed bitmap rect to the decoded image.
     * For example, a 2000-wide image shown 1000 wide with crop left 100 gives x = 200. A null
     * bitmap rect, a failed decode or a failed createBitmap leaves no result.
     */
    void cropAndSave(BitmapFactory.Options decodeOptions) {
        RectF actualCropRect = cropImageView.getCropRect();
        RectF viewRect = cropImageView.getBitmapRect();
        if (null == viewRect) {
            return;
        }
        Bitmap croppedImage = null;
        if (decodeOptions != null) {
            croppedImage = BitmapFactory.decodeFile(imagePath, decodeOptions);
        } else {
            croppedImage = BitmapFactory.decodeFile(imagePath);
        }

        int degree = ImageUtils.readExifRotation(imagePath);
        //把原图旋转回来，这样才能方便处理
        croppedImage = ImageUtils.rotateBitmap(croppedImage, degree);
        if (null != croppedImage) {
            int imgW = croppedImage.getWidth();
            int imgH = croppedImage.getHeight();
            float rw = imgW * actualCropRect.left / (viewRect.right - viewRect.left);
            float rh = imgH * actualCropRect.top / (viewRect.bottom - viewRect.top);
            float rcw = imgW * (actualCropRect.right - actualCropRect.left) / (viewRect.right - viewRect.left);
            float rch = imgH * (actualCropRect.bottom - actualCropRect.top) / (viewRect.bottom - viewRect.top);
            int x = (int) rw;
            int y = (int) rh;
            int cw = (int) rcw;
            int ch = (int) rch;
            // Offsets are clamped to at least zero and sizes to what remains of the image. Each
            // size is then reduced by one pixel before the sub-bitmap is cut.
            x = Math.max(0, x);
            y = Math.max(0, y);
            cw = Math.min(cw, imgW - x);
            ch = Math.min(ch, imgH - y);
            cw--;
            ch--;
            Bitmap croppedImage2 = null;
            try {
                try {
                    croppedImage2 = Bitmap.createBitmap(croppedImage, x, y, cw, ch);
                } catch (Exception ex) {
                    // The toast is posted to the UI thread because this runs on the crop thread.
                    runOnUiThread(new CropErrorToastRunnable(this));
                    return;
                }
            } finally {
                // The full decoded source is recycled whether or not the cut succeeded; only
                // croppedImage2 is kept.
                if (!croppedImage.isRecycled()) {
                    croppedImage.recycle();
                }
            }
            if (null != croppedImage2) {

                SimpleDateFormat df3 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                String name = df3.format(new Date()) + ".png";
                // The name is a 14-digit yyyyMMddHHmmss timestamp plus ".png", placed under
                // photoDir.
                String path = ImageUtils.photoDir + name;
                ImageUtils.saveBitmap(path, croppedImage2, true);

                // PhotoChooseActicity's crop branch reads this "path"; no "data" bitmap is set
                // here.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("path", path);
                setResult(RESULT_OK, resultIntent);
            }
        }
    }

}
