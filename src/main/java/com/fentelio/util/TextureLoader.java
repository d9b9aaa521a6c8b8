/*
 * Stateless static helpers over GLES20. loadTexture either creates a linearly filtered,
 * edge-clamped texture or refills an existing one. It returns the id the caller should keep and
 * pass back on the next upload, so the same texture object is reused. createProgram compiles
 * through loadShader and reports every failure as 0 after deleting whatever GL objects it already
 * made, so callers only need to check for 0.
 */
package com.fentelio.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

/**
 * GL helpers shared by the renderer and the filters: the GLES 2.0 check, texture upload and
 * shader program linking. All but supportsGLES20 need a current GL context.
 */
public class TextureLoader {
    private static final String TAG = "TextureLoader";
    /**
     * Value callers store before the first upload; loadTexture takes it as the request to generate
     * a new texture name.
     */
    public static final int NO_TEXTURE = -1;

    /**
     * True when the device reports OpenGL ES 2.0 or later.
     */
    public static boolean supportsGLES20(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null)
            return false;
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in the high 16 bits and the minor in the low 16,
        // so 0x20000 is 2.0; 0x30000 (3.0) also passes.
        return info != null && info.reqGlEsVersion >= 0x20000;
    }

    /**
     * Uploads bitmap into a texture. usedTexId -1 creates a new texture; otherwise usedTexId
     * is refilled. recycle frees the bitmap after the upload. Returns the texture
     * id.
     */
    public static int loadTexture(Bitmap bitmap, int usedTexId, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled())
            return usedTexId;
        int[] textures = new int[1];
        if (usedTexId == NO_TEXTURE) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            // Neither filter uses mipmaps, and none are generated, so the texture is complete
            // after the single level-0 upload.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            // GLES 2.0 allows non-power-of-two textures only with clamped wrapping.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Uploads the bitmap at its own size and format into level 0 of the texture just
            // bound.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            // Re-specified rather than sub-imaged, so a bitmap of another size fits too.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            textures[0] = usedTexId;
        }
        if (recycle)
            bitmap.recycle();
        return textures[0];
    }

    /**
     * Compiles both shaders and links them. Returns the program handle, or 0 on failure.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0)
            return 0;
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            // The vertex shader already created is deleted, so a failed call leaves no GL objects
            // behind.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        // status[0] is 0 when linking failed, for instance when the two shaders disagree on a
        // varying.
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // The linked program keeps its own copy; the shader objects are no longer needed.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (status[0] == 0) {
            // The info log is read before glDeleteProgram, because the log belongs to the program
            // object.
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        // type is GL_VERTEX_SHADER or GL_FRAGMENT_SHADER. The compile log is read before the
        // shader is deleted, since it belongs to the shader object. A return of 0 makes
        // createProgram stop.
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
