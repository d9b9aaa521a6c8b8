/*
 * Color-grades the frame in the fragment shader: it blends in a shadow image by that image's
 * alpha, remaps each channel through rows of a color map, brightens the result, and lowers red and
 * green slightly. Both images come from the app assets. onFinishInited fetches the two extra
 * sampler locations. Each draw goes through onPreDrawArrays, which calls getTextureIds and then
 * binds frame, map and shadow to units 0, 1 and 2.
 */
package com.fentelio.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.fentelio.util.TextureLoader;

import java.io.IOException;

/**
 * 类似日系
 */
public class MLSJapanFilter extends MLSFilter {
    /**
     * The shadow texture is sampled at the frame's own coordinates: alpha 0 keeps the frame color
     * and alpha 1 replaces it. Red, green and blue then read the map at rows y=.16666, .5 and
     * .83333, each taking its own channel. mix(black, mapped, 1.1) equals mapped * 1.1, so 0.5
     * becomes 0.55 and anything above about 0.91 goes past 1.0. Red and green then drop by 0.01
     * and are clamped at 0, so 0.005 becomes 0.0; blue is left as is.
     */
    private static final String FRAGMENT_SHADER_INKWELL =
            "precision lowp float;"
            + "varying highp vec2 textureCoordinate;"

            + "uniform sampler2D inputImageTexture;"
            + "uniform sampler2D inputImageTexture2;"
            + "uniform sampler2D inputImageTexture3;"

            + "void main()"
            + "{"
            // 获取原预览图像颜色值，并复制给texel
            + "\tvec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;" +

            //导入阴影图片，对原始图片进行阴影效果处理
            "\tvec4 bbTexel = texture2D(inputImageTexture3, textureCoordinate);" +
            "\ttexel = mix(texel,bbTexel.rgb,bbTexel.a);" +

            //色相处理，对rgb重新赋值
            "\tvec3 mapped;"
                    + "\tmapped.r = texture2D(inputImageTexture2, vec2(texel.r, .16666)).r;"
                    + "\tmapped.g = texture2D(inputImageTexture2, vec2(texel.g, .5)).g;"
                    + "\tmapped.b = texture2D(inputImageTexture2, vec2(texel.b, .83333)).b;"//inputImageTexture2是japan.png

                    +
                    "\tvec3 black = vec3(.0,.0,.0);" +
                    //亮度调整
                    "float brightnessOffset = 1.1;"
                    + "\tmapped = vec3(mix(black,mapped,brightnessOffset));" +
                    //降低 r g 通道的值
                    "\thighp float redOffset = 0.01;"
                    + "\tmapped.r = mapped.r - redOffset;"
                    + "\tif(mapped.r<0.){"
                    + "\t\tmapped.r = 0.0;"
                    + "}" +
                    "\thighp float greenOffset = 0.01;"
                    + "\tmapped.g = mapped.g - greenOffset;"
                    + "\tif(mapped.g<0.){"
                    + "\t\tmapped.g = 0.0;"
                    + "}" + "\tgl_FragColor = vec4(mapped,1.0);"
                    + "}";

    /**
     * Used only to open the two asset files.
     */
    private Context mContext;

    public MLSJapanFilter(Context context) {
        super(FRAGMENT_SHADER_INKWELL);
        mContext = context;
    }

    /**
     * Fetched again on every init, since each init builds a new program.
     */
    private int mGLUniformInputTextureHandle2;
    private int mGLUniformInputTextureHandle3;

    /**
     * Slot 0 is the frame texture, slot 1 the japan.png map and slot 2 the shadow image; slot i
     * goes to unit i.
     */
    private int[] mTextureHandle = new int[3];

    private Bitmap bitmap2;
    private Bitmap bitmap3;

    @Override
    protected void onFinishInited() {
        mGLUniformInputTextureHandle2 = GLES20
                .glGetUniformLocation(mGLProgramHandle, "inputImageTexture2");
        mGLUniformInputTextureHandle3 = GLES20
                .glGetUniformLocation(mGLProgramHandle, "inputImageTexture3");
    }

    @Override
    protected void onPreDrawArrays(int textureId) {
        getTextureIds(textureId);

        // A slot at -1 is not bound, so its unit keeps whatever texture it had.
        if (mTextureHandle[0] != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[0]);
            GLES20.glUniform1i(mGLUniformTextureHandle, 0);
        }

        if (mTextureHandle[1] != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[1]);
            GLES20.glUniform1i(mGLUniformInputTextureHandle2, 1);
        }

        if (mTextureHandle[2] != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[2]);
            GLES20.glUniform1i(mGLUniformInputTextureHandle3, 2);
        }
    }

    /**
     * Both assets are decoded once and cached. Their textures are loaded once per init, and
     * an IOException is printed and not rethrown.
     */
    public void getTextureIds(int textureId) {
        mTextureHandle[0] = textureId;
        if (mTexturesLoaded) {
            return;
        }

        try {
            if (bitmap2 == null || bitmap2.isRecycled()) {
                bitmap2 = BitmapFactory.decodeStream(mContext.getAssets().open("mlsimagefilter/newfilter/japan.png"));
            }

            mTextureHandle[1] = -1;
            mTextureHandle[1] = TextureLoader.loadTexture(bitmap2, mTextureHandle[1], true);

            if (bitmap3 == null || bitmap3.isRecycled()) {
                bitmap3 = BitmapFactory.decodeStream(mContext.getAssets().open("mlsimagefilter/newfilter/shadow.png"));
            }

            mTextureHandle[2] = -1;
            mTextureHandle[2] = TextureLoader.loadTexture(bitmap3, mTextureHandle[2], true);
            // Set only when both loads finish; after an IOException the next draw repeats both
            // loads, including one that already succeeded.
            mTexturesLoaded = true;

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
