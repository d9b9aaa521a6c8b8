/*
 * A queued task that, on the GL thread, uploads a bitmap through the drawer and stores the
 * returned size. It then fits the quad with adjustSize and calls the frame listener if one is set.
 */
package com.fentelio;

import android.graphics.Bitmap;

class SetBitmapTask
        implements Runnable
{
    final GLRenderer renderer;
    private final Bitmap bitmap;
    private final boolean fitToView;

    SetBitmapTask(GLRenderer renderer, Bitmap bitmap, boolean isRecycleOld)
    {
        this.renderer = renderer;
        this.bitmap = bitmap;

        this.fitToView = isRecycleOld;
    }

    public void run() {
        this.renderer.imageSize = this.renderer.drawer.uploadBitmap(this.bitmap, this.fitToView);
        this.renderer.adjustSize();
        if (this.renderer.frameListener != null){
            this.renderer.frameListener.onFrameReady();
        }
    }
}
