/*
 * Reuses the whole save pipeline and overrides only render, so the stamp view is painted onto the
 * filtered bitmap before the shared writing steps run.
 */
package com.fentelio.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.fentelio.ImageController;
import com.fentelio.ImageTransformView;

/**
 * Saves like BitmapSaveTask, with the stamp view drawn over the filtered image.
 */
public class StampedSaveTask extends BitmapSaveTask {
    private final ImageTransformView stampView;

    public StampedSaveTask(Context context, ImageController controller, Bitmap bitmap, String dir, String name,
                           ImageTransformView stampView, ImageController.OnSaveListener listener) {
        super(context, controller, bitmap, dir, name, listener);
        this.stampView = stampView;
    }

    @Override
    protected Bitmap render() {
        Bitmap filtered = super.render();
        if (filtered == null || stampView == null)
            return filtered;
        // Drawing needs a mutable bitmap, so an immutable result is copied as ARGB_8888 and the
        // original recycled; only one of the two stays alive.
        Bitmap target = filtered.isMutable() ? filtered : filtered.copy(Bitmap.Config.ARGB_8888, true);
        if (target != filtered)
            filtered.recycle();
        stampView.drawViewInto(target);
        return target;
    }
}
