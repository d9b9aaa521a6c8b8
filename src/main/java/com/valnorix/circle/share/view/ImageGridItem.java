/*
 * Grid cell for ImageChooseGridView: an image, a selection check box and a QR-code badge inflated
 * from image_choose_gridview_item. The check state is exposed through Checkable by delegating to
 * the check box. setImage loads remote URLs through Picasso as 150x150 thumbnails and, after a
 * successful load, fetches the image again through ImageUtils3 and writes it to the cache on a new
 * thread. Local paths are loaded from the file directly.
 */
package com.valnorix.circle.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnorix.circle.R;
import com.valnorix.circle.util.BitmapUtils;
import com.valnorix.circle.util.CacheKeys;
import com.valnorix.circle.util.ImageUtils3;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.views.CustomImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ImageGridItem extends RelativeLayout implements Checkable
{

  Context context;
  private CustomImageView imageView;
  private CheckBox checkBox;
  private ImageView qrCodeView;

  public ImageGridItem(Context context)
  {
    this(context, null);
  }

  public ImageGridItem(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public ImageGridItem(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.context = context;
    LayoutInflater.from(context).inflate(R.layout.image_choose_gridview_item, this);
    imageView = (CustomImageView)findViewById(R.id.img_view);

    checkBox = (CheckBox)findViewById(R.id.img_select);
    qrCodeView = (ImageView) findViewById(R.id.iv_qr_code);
  }

  @Override
  public void setChecked(boolean isChecked)
  {
    this.checkBox.setChecked(isChecked);
  }

  @Override
  public boolean isChecked()
  {
    return this.checkBox.isChecked();
  }

  @Override
  public void toggle()
  {
    // Goes through setChecked, so the check box's listener fires just as for a tap.
    setChecked(!isChecked());
  }

  public CheckBox getmCheckBox()
  {
    return this.checkBox;
  }

  public ImageView getImageView()
  {
    return imageView;
  }

  public void setImage(final String path)
  {
    // Only strings starting with http are treated as remote; anything else is loaded as a local
    // file.
    if (path.startsWith("http"))
    {
      try {
        // The Picasso callback runs only after the thumbnail is shown, so the cache copy is
        // written only for URLs that loaded.
        Picasso.with(context).load(path).resize(150, 150).centerCrop().config(Bitmap.Config.RGB_565).into(imageView, new Callback() {
          @Override
          public void onSuccess() {
            ImageUtils3.loadAsync(path, new ImageUtils3.BitmapLoadCallback() {
              @Override
              public void onLoaded(final Bitmap bitmap) {
                // The JPEG is written on a new thread to keep disk work off the callback's thread;
                // the name is the URL's cache key plus .JPEG, the same form ImageDownloadTask2
                // uses.
                new Thread(new Runnable() {
                  @Override
                  public void run() {
                      BitmapUtils.saveBitmap(bitmap, CacheKeys.getCacheKey(path) + ".JPEG");
                      LogUtil.logDebug("ImageGridItem", "save image to local = " + path);
                  }
                }).start();
              }

              @Override
              public void onLoadStarted() {
              }

              @Override
              public void onLoadFailed() {
              }
            }, context);
          }

          @Override
          public void onError() {

          }
        });
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
    else
    {
      Picasso.with(context).load(new File(path)).resize(150, 150).centerCrop().into(imageView);
    }
  }

  public void setImage(int resId) {
    // Used to show the placeholder on a recycled cell before its real image is set.
    Picasso.with(context).load(resId).into(imageView);
  }

  public void setQrcodeShow(int visiable) {
    qrCodeView.setVisibility(visiable);
  }
}
