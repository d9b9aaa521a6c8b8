/*
 * Layers an ImageTransformView stamp over a filtered FenteLioView and routes image, filter and
 * save calls to the inner view. The stamp is added on the first applyBitmap and reused after that.
 * Saving takes the stamped path only when a stamp exists and holds an image. Each stamp getter
 * returns -1 when no stamp exists.
 */
package com.fentelio;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fentelio.filter.MLSFilter;

import java.io.File;

/**
 * Stacks an optional stamp overlay over an FenteLioView, both centred in this layout.
 */
public class FenteLioViewWithStamp extends RelativeLayout {
    private FenteLioView imageView;
    /**
     * Created lazily by applyBitmap and null until then. Every stamp method below treats null
     * as having no stamp.
     */
    private ImageTransformView stamp;

    public FenteLioViewWithStamp(Context context) {
        super(context);
        this.initViews();
    }



    public FenteLioViewWithStamp(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }


    public FenteLioViewWithStamp(Context context, AttributeSet attrs, int theme) {
        super(context, attrs, theme);
        this.initViews();
    }

    private void initViews() {
        // Every constructor builds this, so imageView is non-null in all other methods. It fills
        // the layout and is centred, and the stamp added later draws above it because it is added
        // after it.
        this.imageView = new FenteLioView(this.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(this.imageView, layoutParams);
    }

    public void saveImage(String filePath, String fileName, ImageController.OnSaveListener onsavelistener) {
        // A stamp that was created but now has no image is saved as the plain image, the same as
        // having no stamp.
        if (this.stamp != null && !this.stamp.hasNoImage()) {
            this.imageView.saveStampedImage(filePath, fileName, this.stamp, onsavelistener);
        } else {
            this.imageView.saveImage(filePath, fileName, onsavelistener);
        }
    }

    public void setImage(Bitmap bmp) {
        this.imageView.setImage(bmp);
    }

    public void setImage(Uri uri) {
        this.imageView.setImage(uri);
    }

    public void setImage(File file) {
        this.imageView.setImage(file);
    }

    public void setNewFilter(MLSFilter mlsfilter) {
        this.imageView.setNewFilter(mlsfilter);
        // FenteLioView.setNewFilter has already requested a render before this one. The filter
        // itself is swapped only when the GL thread next draws a frame.
        this.imageView.requestRender();
    }

    public MLSFilter getCurFilter() {
        return this.imageView.getCurFilter();
    }

    public void setOnSetImageBitmapListener(GLRenderer.OnFrameListener onframelistener) {
        this.imageView.setOnSetImageBitmapListener(onframelistener);
    }

    public void applyBitmap(Bitmap bitmap, boolean clear) {
        if (this.stamp == null) {
            // The stamp takes the image view's current width and height, which are 0 if it has not
            // been laid out yet. That size is fixed when the stamp is created and is not updated
            // on later calls.
            LayoutParams layoutParams = new LayoutParams(this.imageView.getWidth(), this.imageView.getHeight());
            this.stamp = new ImageTransformView(this.getContext());
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.addView(this.stamp, layoutParams);
        }
        // Each call replaces the stamp's image, rescales it to the view and moves it to the view
        // centre. The centre uses integer division before the float cast, so a 1081-pixel-wide
        // view gives 540.
        this.stamp.setImage(bitmap, clear);
        this.stamp.scaleToWidth(this.imageView.getWidth(), this.imageView.getHeight());
        this.stamp.translate((float) (this.imageView.getWidth() / 2), (float) (this.imageView.getHeight() / 2));
    }

    public void setControlIcons(Bitmap bitmap, Bitmap bitmap2) {
        if (this.stamp != null) {
            this.stamp.setHandles(bitmap, bitmap2);
        }
    }

    public boolean isStampHidden() {
        // This is true both before any applyBitmap and after the stamp's image is gone.
        return this.stamp == null ? true : this.stamp.hasNoImage();
    }

    public void setStampPosition(int i, int j, int k, int l) {
        if (this.stamp != null) {
            this.stamp.dragBy(i, j, k, l);
        }
    }

    public void setRotateDegree(float degree) {
        if (this.stamp != null) {
            this.stamp.setRotateDegree(degree);
        }
    }

    public void setScaleValue(float scale) {
        if (this.stamp != null) {
            this.stamp.setScaleValue(scale);
        }
    }

    public float getDegree() {
        return this.stamp == null ? -1.0F : this.stamp.getDegree();
    }

    public float getScaleValue() {
        return this.stamp == null ? -1.0F : this.stamp.getScaleValue();
    }

    public int getPrePivotX() {
        return this.stamp == null ? -1 : this.stamp.getPrePivotX();
    }

    public int getPrePivotY() {
        return this.stamp == null ? -1 : this.stamp.getPrePivotY();
    }

    public int getLastPointX() {
        return this.stamp == null ? -1 : this.stamp.getLastPointX();
    }

    public int getLastPointY() {
        return this.stamp == null ? -1 : this.stamp.getLastPointY();
    }
}
