/*
 * Renders the current image through an MLSFilter on the GL thread, while other threads hand work
 * to it through a queue. post adds Runnables such as SetBitmapTask, SetFilterTask and RefreshTask
 * to pending. onDrawFrame runs them all in order before the filter draws, so every GL call they
 * make happens on the GL thread with a current context. After an upload, adjustSize fits the image
 * size to the view and scales the quad vertices to match. lock is notified on every surface size
 * change.
 */
package com.fentelio;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.fentelio.filter.MLSFilter;
import com.fentelio.gl.QuadTexture;
import com.fentelio.gl.TextureBase;

import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer
        implements GLSurfaceView.Renderer
{
    int viewWidth;
    int viewHeight;
    Point imageSize;
    MLSFilter filter;
    /**
     * Both post and onDrawFrame guard this queue with its own monitor.
     */
    private final Queue<Runnable> pending;
    TextureBase drawer;
    OnFrameListener frameListener;
    /**
     * Notified in onSurfaceChanged, so a thread waiting on it resumes once viewWidth and
     * viewHeight are set.
     */
    public final Object lock = new Object();

    public GLRenderer() {
        this.pending = new LinkedList<Runnable>();
        this.filter = new MLSFilter();
        this.drawer = new QuadTexture();
    }

    public GLRenderer(MLSFilter filter) {
        this.filter = filter;
        this.pending = new LinkedList<Runnable>();
        this.drawer = new QuadTexture();
    }

    public void setFrameListener(OnFrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glDisable(2929);
        // The filter is initialised here because a GL context exists only once the surface is
        // created.
        this.filter.initFilter();
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    public void onDrawFrame(GL10 gl)
    {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // run the tasks queued from other threads on the GL thread
        synchronized (this.pending) {
            // Tasks run while the lock is held, so a post from another thread waits until the
            // whole queue is drained. A task posted from inside a running task is also run in this
            // same pass.
            while (!this.pending.isEmpty()) {
                this.pending.poll().run();
            }
        }

        this.filter.onDraw(this.drawer);
    }

    public void setBitmap(Bitmap bitmap, boolean isRecycleOld) {
        // A null bitmap is dropped without queuing anything.
        if (bitmap != null)
            post(new SetBitmapTask(this, bitmap, isRecycleOld));
    }

    public void refresh() {
        post(new RefreshTask(this));
    }

    public void post(Runnable r) {
        synchronized (this.pending) {
            this.pending.add(r);
        }
    }

    // shrinks the quad so the image keeps its aspect ratio inside the view
    final void adjustSize() {
        if (this.imageSize != null) {
            float scaleX = 1.0F;
            float scaleY = 1.0F;
            float viewW = this.viewWidth;
            float viewH = this.viewHeight;
            // Example: a 1000x800 view and a 500x500 image give fit = min(2.0, 1.6) = 1.6, so
            // imageSize becomes 800x800, overwriting the uploaded size.
            float fit = Math.min(viewW / this.imageSize.x, viewH / this.imageSize.y);
            this.imageSize.x = Math.round(this.imageSize.x * fit);
            this.imageSize.y = Math.round(this.imageSize.y * fit);

            // Only one axis is scaled. With 800x800 in 1000x800, x differs, so scaleX = 0.8 and
            // the quad's x coordinates shrink to 80% while y stays full.
            if (this.imageSize.x != viewW) {
                scaleX = this.imageSize.x / viewW;
            } else if (this.imageSize.y != viewH) {
                scaleY = this.imageSize.y / viewH;
            }

            this.drawer.getVertexArray();
            float[] vertices = new float[8];

            vertices[0] = (drawer.getVertexArray()[0] * scaleX);
            vertices[1] = (drawer.getVertexArray()[1] * scaleY);
            vertices[2] = (drawer.getVertexArray()[2] * scaleX);
            vertices[3] = (drawer.getVertexArray()[3] * scaleY);
            vertices[4] = (drawer.getVertexArray()[4] * scaleX);
            vertices[5] = (drawer.getVertexArray()[5] * scaleY);
            vertices[6] = (drawer.getVertexArray()[6] * scaleX);
            vertices[7] = (drawer.getVertexArray()[7] * scaleY);
            // clear resets position and limit before the new vertices are written and the position
            // rewound. The texture buffer keeps its contents; only its position is reset.
            drawer.getVertexBuffer().clear();
            drawer.getVertexBuffer().put(vertices).position(0);
            drawer.getTextureBuffer().clear();
            drawer.getTextureBuffer().position(0);
        }
    }

    public MLSFilter getFilter() {
        return this.filter;
    }

    public void setFilter(MLSFilter mlsfilter) {
        post(new SetFilterTask(this, mlsfilter));
    }

    public int getViewWidth() {
        return this.viewWidth;
    }

    public int getViewHeight() {
        return this.viewHeight;
    }

    public static interface OnFrameListener
    {
        public abstract void onFrameReady();
    }
}
