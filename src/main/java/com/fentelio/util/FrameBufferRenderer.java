/*
 * Renders GL frames without a window. The constructor initialises the default EGL display, picks
 * an RGBA8888 ES 2.0 config, then creates a context and a pbuffer of the requested size and binds
 * them. Calls must come in the order setRenderer, then any number of getBitmap calls, then
 * release; getBitmap before setRenderer returns null. Each getBitmap draws a fresh frame into the
 * same pbuffer and copies it out.
 */
package com.fentelio.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Off-screen rendering: an EGL pbuffer of the given size, current on the thread that created it.
 * setRenderer runs the renderer's surface callbacks, getBitmap draws one frame and reads the
 * pixels back, release frees the EGL objects. The renderer gets no GL10 or EGL10 config (the
 * GLES20 renderers here read neither).
 */
public class FrameBufferRenderer {
    private final int width;
    private final int height;
    private GLSurfaceView.Renderer renderer;
    private EGLDisplay eglDisplay;
    private EGLConfig eglConfig;
    private EGLContext eglContext;
    private EGLSurface eglSurface;

    public FrameBufferRenderer(int width, int height) {
        this.width = width;
        this.height = height;
        int[] version = new int[2];
        int[] surfaceAttribs = {
                EGL14.EGL_WIDTH, width,
                EGL14.EGL_HEIGHT, height,
                EGL14.EGL_NONE
        };
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // The major and minor EGL versions land in version[0] and version[1]; nothing reads them
        // afterwards.
        EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
        eglConfig = chooseConfig();
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // EGL_CONTEXT_CLIENT_VERSION 2 is what makes this an ES 2.0 context, which the GLES20
        // calls of the renderers require.
        eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttribs, 0);
        // The same surface is used for draw and read, so glReadPixels in getBitmap reads exactly
        // what onDrawFrame drew.
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
    }

    private EGLConfig chooseConfig() {
        int[] attribs = {
                EGL14.EGL_DEPTH_SIZE, 0,
                EGL14.EGL_STENCIL_SIZE, 0,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
        };
        int[] count = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        // Only the first config EGL returns is kept; the attribute list asks for 8 bits per
        // channel and ES 2.0 rendering.
        EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, count, 0);
        return configs[0];
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        // Follows GLSurfaceView's startup order, so the renderer can create its programs and
        // textures and then size its viewport to the pbuffer.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    /**
     * Draws one frame and returns it; GL rows start at the bottom, so the image is flipped.
     */
    public Bitmap getBitmap() {
        if (renderer == null)
            return null;
        renderer.onDrawFrame(null);
        // Four bytes per pixel for RGBA with UNSIGNED_BYTE; e.g. 1024x768 needs 3,145,728 bytes. A
        // direct buffer is used so GL can write into it.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        // copyPixelsFromBuffer reads from the buffer's current position, so the position is reset
        // to the start.
        pixels.rewind();
        Bitmap raw = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The RGBA byte order of the read matches ARGB_8888's in-memory layout, so the bytes copy
        // without conversion.
        raw.copyPixelsFromBuffer(pixels);
        Matrix flip = new Matrix();
        flip.postScale(1f, -1f);
        Bitmap result = Bitmap.createBitmap(raw, 0, 0, width, height, flip, false);
        // createBitmap can hand back its source, so raw is recycled only when the flipped result
        // is a separate bitmap.
        if (result != raw)
            raw.recycle();
        return result;
    }

    public void release() {
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(eglDisplay, eglSurface);
        EGL14.eglDestroyContext(eglDisplay, eglContext);
    }
}
