/*
 * A queued task that swaps the renderer's filter on the GL thread. It destroys the old filter,
 * initialises the new one, makes its program current and gives it the last view size from
 * onSurfaceChanged.
 */
package com.fentelio;

import android.opengl.GLES20;

import com.fentelio.filter.MLSFilter;

class SetFilterTask
        implements Runnable
{
    final GLRenderer renderer;
    private final MLSFilter filter;

    SetFilterTask(GLRenderer renderer, MLSFilter filter)
    {
        this.renderer = renderer;
        this.filter = filter;
    }

    public void run() {
        MLSFilter oldF = this.renderer.filter;
        this.renderer.filter = this.filter;
        if (oldF != null) {
            oldF.destroy();
        }
        this.renderer.filter.initFilter();
        GLES20.glUseProgram(this.renderer.filter.getGLProgramHandle());
        this.renderer.filter.onOutputSizeChanged(this.renderer.viewWidth, this.renderer.viewHeight);
    }
}
