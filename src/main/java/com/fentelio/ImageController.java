/*
 * Connects a GLSurfaceView to a GLRenderer and turns image loads, filter changes and saves into
 * renderer tasks or background tasks. Loading from a Uri or File goes to UriLoadTask and
 * FileLoadTask. setBitmap sends a bitmap to the renderer and keeps it as the current source that
 * the save methods pass on. filterBitmap renders a bitmap off-screen with the current filter
 * through a separate GLRenderer and FrameBufferRenderer.
 */
package com.fentelio;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;

import com.fentelio.filter.MLSFilter;
import com.fentelio.task.BitmapSaveTask;
import com.fentelio.task.FileLoadTask;
import com.fentelio.task.StampedSaveTask;
import com.fentelio.task.UriLoadTask;
import com.fentelio.util.FrameBufferRenderer;
import com.fentelio.util.TextureLoader;

import java.io.File;

public class ImageController {
    public static ScaleType defaultScaleType;
    private Context context;
    private GLSurfaceView glView;
    private Bitmap bitmap;
    private GLRenderer renderer;

    public static enum ScaleType {
        CENTER_INSIDE, CENTER_CROP
    }

    public static interface OnSaveListener
    {
        void onSaved(Uri uri);
    }

    public void setRenderCallback(GLRenderer.OnFrameListener onframelistener) {
        renderer.setFrameListener(onframelistener);
    }

    public ImageController(Context context, GLSurfaceView glView)
    {

        this.context = context;
        // The check runs before the view is touched, so an unsupported device gets an exception
        // and no renderer is installed.
        if (!TextureLoader.supportsGLES20(context))
            throw new RuntimeException("this devices do not surport OpenGLES2.0.");
        initGlView(glView);
    }

    private void initGlView(GLSurfaceView glView) {

        this.renderer = new GLRenderer();
        this.glView = glView;
        // GLSurfaceView needs the client version set before setRenderer and the render mode set
        // after it. With render-when-dirty, queued renderer tasks run only when requestRender is
        // called.
        this.glView.setEGLContextClientVersion(2);
        this.glView.setRenderer(this.renderer);
        this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        this.glView.requestRender();

    }

    public void requestRender()
    {
        if (this.glView != null)
            this.glView.requestRender();
    }

    public void setFilter(MLSFilter mlsfilter) {
        this.renderer.setFilter(mlsfilter);
        requestRender();
    }

    public MLSFilter getFilter() {
        return this.renderer.getFilter();
    }

    public void loadImage(Uri uri) {
        new UriLoadTask(this, this.context, uri).execute(new Void[0]);
    }

    public void loadImageFile(File file) {
        new FileLoadTask(this, this.context, file).execute(new Void[0]);
    }

    public void setBitmap(Bitmap bmp) {
        // The bitmap is queued with the renderer before it is stored. The stored bitmap is the one
        // passed in here, and it is what saveCurrentBitmap and saveCurrentStamped hand on.
        applyBitmap(bmp, false);
        this.bitmap = bmp;
    }

    private void applyBitmap(Bitmap bmp, boolean isRecycleOld) {
        this.renderer.setBitmap(bmp, isRecycleOld);
        requestRender();
    }
    static {
        defaultScaleType = ScaleType.CENTER_CROP;
    }

    public GLRenderer getRenderer() {
        return this.renderer;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void saveCurrentBitmap(String dir, String name, OnSaveListener listener) {
        saveBitmap(bitmap, dir, name, listener);
    }

    public void saveBitmap(Bitmap bitmap, String dir, String name, OnSaveListener listener) {
        new BitmapSaveTask(this.context, this, bitmap, dir, name, listener).execute(new Void[0]);
    }

    public void saveCurrentStamped(String dir, String name, ImageTransformView transformView, OnSaveListener listener) {
        saveStamped(this.bitmap, dir, name, transformView, listener);
    }

    public void saveStamped(Bitmap bitmap, String dir, String name, ImageTransformView transformView, OnSaveListener listener) {
        new StampedSaveTask(this.context, this, bitmap, dir, name, transformView, listener).execute(new Void[0]);
    }

    // renders the bitmap off-screen through the current filter
    public Bitmap filterBitmap(Bitmap bitmap) {
        Bitmap result;
        if (bitmap == null)
            result = null;
        else {
            // The new renderer shares the same MLSFilter instance as the on-screen one, not a
            // copy.
            GLRenderer glRenderer = new GLRenderer(this.renderer.getFilter());
            FrameBufferRenderer frameBuffer = new FrameBufferRenderer(bitmap.getWidth(), bitmap.getHeight());
            frameBuffer.setRenderer(glRenderer);
            // This only queues the upload, which runs when the frame buffer makes the renderer
            // draw. The later refresh likewise only queues a texture delete for a later draw.
            glRenderer.setBitmap(bitmap, false);
            result = frameBuffer.getBitmap();
            glRenderer.refresh();
            frameBuffer.release();
        }
        return result;
    }
}
