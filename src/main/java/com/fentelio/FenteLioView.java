/*
 * A GLSurfaceView that draws one image through a swappable MLSFilter. Every image, filter, save
 * and frame-listener call is forwarded to the ImageController built in each constructor, and that
 * controller installs the GL renderer on this view. onMeasure shrinks one side of the offered size
 * so the view keeps aspectRatio, which both constructors set to 1.
 */
package com.fentelio;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.fentelio.filter.MLSFilter;

import java.io.File;

public class FenteLioView extends GLSurfaceView {
    private float aspectRatio;
    private ImageController imageController;

    public FenteLioView(Context context) {
        super(context);
        aspectRatio = 1f;
        initRenderer();
    }

    public FenteLioView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        aspectRatio = 1f;
        initRenderer();
    }

    private void initRenderer() {
        // This throws a RuntimeException from the controller on a device without OpenGL ES 2.0, so
        // building the view fails there.
        imageController = new ImageController(getContext(), this);
    }

    // keeps the view at the aspect ratio, fitting it inside the offered size
    protected void onMeasure(int widthPx, int heightPx) {
        // The constructors set the ratio to 1, so this fallback to normal measuring runs only if
        // the field is later set to zero.
        if (aspectRatio == 0.0f) {
            super.onMeasure(widthPx, heightPx);
            return;
        }
        int i = MeasureSpec.getSize(widthPx);
        int j = MeasureSpec.getSize(heightPx);

        // If the height derived from the width fits, the height is cut down; otherwise the width
        // is cut to match the height. Example at ratio 1: offered 1080x1920 gives 1080 < 1920, so
        // the view becomes 1080x1080. Offered 1200x800 gives 1200 < 800 false, so the width
        // becomes 800.
        if (i / aspectRatio < j)
            j = Math.round(i / aspectRatio);

        else
            i = Math.round(j * aspectRatio);
        super.onMeasure(MeasureSpec.makeMeasureSpec(i, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(j,
                MeasureSpec.EXACTLY));
    }

    public void setNewFilter(MLSFilter mlsfilter) {
        imageController.setFilter(mlsfilter);
        requestRender();
    }

    public void saveImage(String filename, String fileid, ImageController.OnSaveListener onsavelistener) {
        imageController.saveCurrentBitmap(filename, fileid, onsavelistener);
    }

    public void saveStampedImage(String filename, String fileid, ImageTransformView imagetransformview,
                                 ImageController.OnSaveListener onsavelistener) {
        imageController.saveCurrentStamped(filename, fileid, imagetransformview, onsavelistener);
    }

    public MLSFilter getCurFilter() {
        return imageController.getFilter();
    }

    public void setImage(Bitmap bitmap) {
        imageController.setBitmap(bitmap);
    }

    public void setImage(Uri uri) {
        imageController.loadImage(uri);
    }

    public void setImage(File file) {
        imageController.loadImageFile(file);
    }

    public void setOnSetImageBitmapListener(GLRenderer.OnFrameListener onframelistener) {
        imageController.setRenderCallback(onframelistener);
    }
}
