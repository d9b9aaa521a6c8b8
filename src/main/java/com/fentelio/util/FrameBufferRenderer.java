package com.fentelio.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Off-screen rendering: an EGL pbuffer of the given size, current on the thread that created it.
 * setRenderer runs the renderer's surface callbacks, getBitmap draws one frame and reads the
 * pixels back, release frees the EGL objects.
 */
public class FrameBufferRenderer {
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final int width;
    private final int height;
    private GLSurfaceView.Renderer renderer;
    private EGL10 egl;
    private EGLDisplay eglDisplay;
    private EGLConfig eglConfig;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private GL10 gl;

    public FrameBufferRenderer(int width, int height) {
        this.width = width;
        this.height = height;
        int[] version = new int[2];
        int[] surfaceAttribs = {
                EGL10.EGL_WIDTH, width,
                EGL10.EGL_HEIGHT, height,
                EGL10.EGL_NONE
        };
        egl = (EGL10) EGLContext.getEGL();
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(eglDisplay, version);
        eglConfig = chooseConfig();
        int[] contextAttribs = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttribs);
        eglSurface = egl.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttribs);
        egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        gl = (GL10) eglContext.getGL();
    }

    private EGLConfig chooseConfig() {
        int[] attribs = {
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };
        int[] count = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        egl.eglChooseConfig(eglDisplay, attribs, configs, 1, count);
        return configs[0];
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        renderer.onSurfaceCreated(gl, eglConfig);
        renderer.onSurfaceChanged(gl, width, height);
    }

    /**
     * Draws one frame and returns it; GL rows start at the bottom, so the image is flipped.
     */
    public Bitmap getBitmap() {
        if (renderer == null)
            return null;
        renderer.onDrawFrame(gl);
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
        pixels.rewind();
        Bitmap raw = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        raw.copyPixelsFromBuffer(pixels);
        Matrix flip = new Matrix();
        flip.postScale(1f, -1f);
        Bitmap result = Bitmap.createBitmap(raw, 0, 0, width, height, flip, false);
        if (result != raw)
            raw.recycle();
        return result;
    }

    public void release() {
        egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(eglDisplay, eglSurface);
        egl.eglDestroyContext(eglDisplay, eglContext);
    }
}
