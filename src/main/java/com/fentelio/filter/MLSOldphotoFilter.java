/*
 * Tints each frame through a lookup map in which each colour channel has its own row. Every draw
 * passes through onPreDrawArrays, which calls getTextureIds to store the input texture and, on the
 * first draw after init, decode and upload the map asset. It then binds the input to unit 0 and
 * the map to unit 1. onFinishInited must already have fetched the location of the map's sampler
 * from the linked program.
 */
package com.fentelio.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.fentelio.util.TextureLoader;

import java.io.IOException;

public class MLSOldphotoFilter extends MLSFilter{
    
    /**
     * Each channel value picks the column and its own fixed y picks the row: red at 0.16666, green
     * at 0.5, blue at 0.83333. A blue of 0.5 returns the map's blue at (0.5, 0.83333).
     */
    private final static String FRAGMENT_SHADER_OLDPHOTO ="" +
                "precision lowp float;" +
                "varying highp vec2 textureCoordinate;" +
                "uniform sampler2D inputImageTexture;" +
                "uniform sampler2D inputImageTexture2;" +
                "void main()" +
                "{" +
                    "\tvec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;" +
                    "\ttexel = vec3(" +
                        "\t\ttexture2D(inputImageTexture2, vec2(texel.r, .16666)).r," +
                        "\t\ttexture2D(inputImageTexture2, vec2(texel.g, .5)).g," +
                        "\t\ttexture2D(inputImageTexture2, vec2(texel.b, .83333)).b);" +
                    "gl_FragColor = vec4(texel, 1.0);" +
                "}";

                
    /**
     * Decoded once and reused on later inits; it is only decoded again if null or recycled.
     */
    private Bitmap bitmap2;
    /**
     * Slot 0 is the caller's texture, slot 1 the map; -1 in a slot skips its bind.
     */
    private int[] mTextureHandle = new int[2];
    private int mGLUniformInputTextureHandle2;

    private Context mContext;

    public MLSOldphotoFilter(Context context) {
        super(FRAGMENT_SHADER_OLDPHOTO);
        mContext = context;
    }

    @Override
    protected void onFinishInited() {
        // Depends on the built program, so it must run after the base class links it.
        mGLUniformInputTextureHandle2 = GLES20.glGetUniformLocation(mGLProgramHandle, "inputImageTexture2");
    }
    
    @Override
    protected void onPreDrawArrays(int textureID) {
        // Fills both slots before binding, so the map is uploaded in time for the first frame
        // drawn.
        getTextureIds(textureID);
        //active texture 0 with image
        if(mTextureHandle[0] != -1){
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[0]);
            GLES20.glUniform1i(mGLUniformTextureHandle, 0);
        }

        //active texture 1 with map png
        if(mTextureHandle[1] != -1){
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle[1]);
            GLES20.glUniform1i(mGLUniformInputTextureHandle2, 1);
        }
    }

    /* 
     * get texture handle 
     */
    public void getTextureIds(int textureID){
        
        mTextureHandle[0] = textureID;
        // The map texture is uploaded once per init and reused on later frames.
        if(mTexturesLoaded){
            return;
        }
        try {
            if(bitmap2 == null || bitmap2.isRecycled()){
                bitmap2 = BitmapFactory.decodeStream(mContext.getAssets().open("mlsimagefilter/Oldphoto/OldphotoMap.png"));
            }
            mTextureHandle[1] = -1;
            mTextureHandle[1] = TextureLoader.loadTexture(bitmap2,mTextureHandle[1],true);
            mTexturesLoaded = true;
            
        } catch (IOException e) {
            // The flag stays unset, so the next draw retries the asset and slot 1 keeps its
            // previous value.
            e.printStackTrace();
        }
    }
    
}
